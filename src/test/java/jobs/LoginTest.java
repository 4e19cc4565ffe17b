package jobs;

import static org.junit.Assert.*;

import org.junit.Test;

import Gui.ScreenSecciones2;

/** Job 4: log in. */
public class LoginTest {

    @Test
    public void paidAccountReachesTheHub() throws Exception {
        Emu.loginAs("Ana", "secret1", "Anita");
        assertTrue(Emu.current() instanceof ScreenSecciones2);
    }
}
