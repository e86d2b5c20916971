// Stand-in for the support-v4 PreferenceFragment (in no served package): a support Fragment that
// shows a PreferenceScreen in a ListView; the screen handles clicks, nested screens and intents.
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Nothing here passes stop, destroy or saved state on to the PreferenceManager, unlike the library
 * fragment, which forwards them.
 */
public abstract class PreferenceFragment extends Fragment {
    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(getActivity(), 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        if (mPreferenceScreen != null)
            mPreferenceScreen.bind(mList);
        return mList;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        mPreferenceScreen = mPreferenceManager.inflateFromResource(getActivity(), preferencesResId, mPreferenceScreen);
        if (mList != null)
            mPreferenceScreen.bind(mList);
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceScreen == null ? null : mPreferenceScreen.findPreference(key);
    }
}
