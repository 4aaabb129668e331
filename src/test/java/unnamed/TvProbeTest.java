package unnamed;

import javax.microedition.media.StandInPlayer;
import org.junit.Test;

public class TvProbeTest {
    static void dump(String when) {
        WindowManager wm = WindowManager.getInstance();
        StringBuilder sb = new StringBuilder(when + ": key=" + name(wm.getKeyWindow()) + " stack=");
        for (int i = 0; i < wm.windowStack.size(); i++) sb.append(name((Model) wm.windowStack.elementAt(i))).append(',');
        StandInPlayer p = StandInPlayer.last;
        sb.append(" player=" + (p == null ? null : p.getLocator() + "/" + p.getState()));
        ContentSwitcher cs = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList();
        sb.append(" active=" + (cs.getActiveContent() == null ? null : cs.getActiveContent().getDepth()));
        System.err.println("PROBE " + sb);
    }
    static String name(Model m) { return m == null ? "null" : m.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(m)) + "[" + (m.getRootWidget() == null ? null : m.getRootWidget().getClass().getName()) + "]"; }

    @Test
    public void probe() throws Exception {
        Emulator.startMidlet();
        Emulator.waitFor(() -> ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(103) != null, 15000);
        Thread.sleep(2000);
        dump("start");
        MainController2 c = ServiceRegistry.getInstance().getMainController();
        System.err.println("PROBE home=" + name(c.getHomeScreen()) + " exit=" + name(c.getExitScreen()) + " detail=" + name(c.getDialogScreen()));
        Emulator.press(-7); Thread.sleep(500); dump("right soft");
        Emulator.press(-5); Thread.sleep(500); dump("select TV");
        Emulator.press(-5); Thread.sleep(500); dump("enter folder");
        Emulator.press(-5); Thread.sleep(3000); dump("select News");
        Emulator.press(-2); Thread.sleep(3000); dump("down");
    }
}
