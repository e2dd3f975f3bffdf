/*
 * Checks the configuration screen (ActCadConfig) and the Bluetooth device picker (ActDeviceList)
 * under Robolectric. Each option checkbox must write both its shared preference and the matching
 * static field in variaveis. The cashier-password checkbox changes only after the user's password
 * is confirmed. Choosing a printer returns its address from ActDeviceList as an activity result,
 * which ActCadConfig stores and passes on to variaveis.imp. Bluetooth state is arranged on shadows
 * of the default adapter before the screens are opened.
 */
package com.elravex.alefnetx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elravex.alefnetx.util.variaveis;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Set;

public class ConfigTest extends Base {

    @Test
    public void caixas_salvasNasPreferenciasENoApp() {
        // Each click flips one option: the first four end up true and compartilharImagem ends up
        // false, so it starts switched on.
        ActCadConfig config = abrir(ActCadConfig.class, new Intent());
        ((CheckBox) config.findViewById(R.id.ckMiniImp)).performClick();
        ((CheckBox) config.findViewById(R.id.ckImpCamp)).performClick();
        ((CheckBox) config.findViewById(R.id.ckCadClientes)).performClick();
        ((CheckBox) config.findViewById(R.id.ckManterConectado)).performClick();
        ((CheckBox) config.findViewById(R.id.ckCompartilharImagem)).performClick();
        assertTrue(prefs().getBoolean("usaMiniImpressora", false) && variaveis.usaMiniImpressora);
        assertTrue(prefs().getBoolean("imprimirCampeonatos", false) && variaveis.imprimirCampeonatos);
        assertTrue(prefs().getBoolean("cadClientes", false) && variaveis.cadClientes);
        assertTrue(prefs().getBoolean("manterConectado", false) && variaveis.manterConectado);
        // The fallback of true in getBoolean makes this pass only when the key was really written
        // as false.
        assertFalse(prefs().getBoolean("compartilharImagem", true) || variaveis.compartilharImagem);
    }

    @Test
    public void senhaDoCaixa_soMudaDepoisDaSenhaCerta() {
        // The typed password is compared with variaveis.UsrSenha, and the box starts checked
        // because senhaCaixa is true.
        variaveis.UsrSenha = "1234";
        variaveis.senhaCaixa = true;
        ActCadConfig config = abrir(ActCadConfig.class, new Intent());
        CheckBox caixa = config.findViewById(R.id.ckSenhaCaixa);
        caixa.performClick();
        // Here the positive button cancels, so the box stays checked; the later attempts confirm
        // with the negative button.
        clicar(dialogo("Senha do usuário"), Dialog.BUTTON_POSITIVE);   // cancelar
        assertTrue(caixa.isChecked());
        caixa.performClick();
        Dialog senha = dialogo("Senha do usuário");
        ((EditText) senha.findViewById(R.id.confirmaSenha)).setText("0000");
        clicar(senha, Dialog.BUTTON_NEGATIVE);
        // On the error dialog, the positive button drops the whole attempt and the box stays
        // checked.
        clicar(dialogo("Senha inválida."), Dialog.BUTTON_POSITIVE);   // cancelar
        assertTrue(caixa.isChecked());
        caixa.performClick();
        senha = dialogo("Senha do usuário");
        ((EditText) senha.findViewById(R.id.confirmaSenha)).setText("0000");
        clicar(senha, Dialog.BUTTON_NEGATIVE);
        // Retrying reopens the password dialog; until a right password is given, the preference
        // and the field both stay true.
        clicar(dialogo("Senha inválida."), Dialog.BUTTON_NEGATIVE);   // tentar novamente
        assertTrue(prefs().getBoolean("senhaCaixa", true) && variaveis.senhaCaixa);
        senha = dialogo("Senha do usuário");
        ((EditText) senha.findViewById(R.id.confirmaSenha)).setText("1234");
        // Only the correct password 1234 clears both the preference and variaveis.senhaCaixa.
        clicar(senha, Dialog.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("senhaCaixa", true) || variaveis.senhaCaixa);
    }

    @Test
    public void impressora_escolhidaNaListaDePareados_ficaSalvaETestada() {
        // The paired set holds one named device, so the picker lists it as name | address.
        BluetoothDevice impressora = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(impressora).setName("Impressora 58mm");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(impressora));

        ActCadConfig config = abrir(ActCadConfig.class, new Intent());
        config.findViewById(R.id.btImp).performClick();
        // btImp starts ActDeviceList for a result; the two activities are built separately, so the
        // test opens that intent itself and later feeds the picker's result back to the config
        // screen by hand.
        ShadowActivity.IntentForResult pedido = shadowOf(config).getNextStartedActivityForResult();
        ActDeviceList lista = abrir(ActDeviceList.class, pedido.intent);
        ListView dispositivos = lista.findViewById(R.id.devices_list);
        assertTrue(textos(dispositivos).contains("Impressora 58mm | " + MAC));
        // Tapping the first row finishes the picker with that device's address as its result.
        shadowOf(dispositivos).performItemClick(0);
        assertTrue(lista.isFinishing());
        shadowOf(config).receiveResult(pedido.intent, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
        assertEquals(MAC, prefs().getString("macImpressora", ""));
        assertEquals(MAC, ((EditText) config.findViewById(R.id.editMacImp)).getText().toString());
        // The stored MAC also reaches the shared printer object in variaveis.imp.
        assertTrue(variaveis.imp.hasMac());
    }

    @Test
    public void listaDeDispositivos_procura_acha_eAceitaEnderecoDigitado() {
        // Scanning needs BLUETOOTH_SCAN granted and the adapter enabled before the screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActDeviceList lista = abrir(ActDeviceList.class, new Intent());
        lista.findViewById(R.id.scan).performClick();
        assertEquals("Procurando dispositivos", lista.getTitle().toString());
        // While discovery runs, the title changes and the scan controls are hidden.
        assertEquals(View.GONE, lista.findViewById(R.id.scanLayout).getVisibility());
        BluetoothDevice achado = ShadowBluetoothDevice.newInstance("66:55:44:33:22:11");
        // The found and finished broadcasts are sent by hand; the main looper is idled so the
        // receiver runs before the count is checked.
        lista.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, achado));
        lista.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One discovered device gives one row in devices_list, and the scan controls come back
        // once discovery finishes.
        assertEquals(1, ((ListView) lista.findViewById(R.id.devices_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, lista.findViewById(R.id.scanLayout).getVisibility());

        ((EditText) lista.findViewById(R.id.device_address)).setText("AA:BB:CC:DD:EE:FF");
        // A typed address is returned with RESULT_OK without going through the list.
        lista.findViewById(R.id.connect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());
        assertEquals("AA:BB:CC:DD:EE:FF", shadowOf(lista).getResultIntent().getStringExtra(ActDeviceList.EXTRA_DEVICE_ADDRESS));
    }
}
