// Stand-in for the maker's Flyme helper (a device API): Flyme 4 is read from Build.DISPLAY.
package cc.kenai.meizu;

import com.melmevo.function.state.XState;

public class MZFlymeVersion {
    public static boolean isFlyme4() {
        return XState.get_meizu_isAtleastNewThan(new int[]{4}) && !XState.get_meizu_isAtleastNewThan(new int[]{5});
    }
}
