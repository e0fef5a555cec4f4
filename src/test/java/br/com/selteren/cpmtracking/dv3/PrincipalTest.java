/*
 * Checks where Principal sends the user. With no numCel in the preferences it opens
 * FormularioUsuario and finishes itself; once numCel is stored, a new Principal opens Login.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/** The launcher routes to activation, or to login once the phone is activated. */
public class PrincipalTest extends BaseTeste {

    @Test
    public void semCelularAbreFormularioDepoisLogin() {
        Principal p = abrir(Principal.class, null);
        assertEquals(FormularioUsuario.class.getName(), proxima(p).getComponent().getClassName());
        assertTrue(p.isFinishing());

        // commit() writes synchronously, so the second Principal already sees numCel.
        prefs().edit().putString("numCel", NUM_CEL).commit();
        p = abrir(Principal.class, null);
        assertEquals(Login.class.getName(), proxima(p).getComponent().getClassName());
    }
}
