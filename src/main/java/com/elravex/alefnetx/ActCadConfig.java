/*
 * Shows a settings screen whose checkboxes mirror boolean flags kept in the shared variaveis
 * fields and in a private SharedPreferences file. onCreate loads each box from the stored values,
 * and onClick writes any toggle back to both places. The cash-register password box is different:
 * its change is saved only after a password dialog succeeds. The printer button opens
 * ActDeviceList for a result, and onActivityResult stores the chosen Bluetooth address and builds
 * a new impressoraBluetooth from it.
 */
package com.elravex.alefnetx;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elravex.alefnetx.util.constantes;
import com.elravex.alefnetx.util.impressoraBluetooth;
import com.elravex.alefnetx.util.messageBox;
import com.elravex.alefnetx.util.variaveis;

/**
 * Implements the click listener itself, so onClick tells its views apart by comparing each
 * incoming view against the stored fields.
 */
public class ActCadConfig extends AppCompatActivity implements View.OnClickListener {

	
	private CheckBox ckMiniImp;
	private CheckBox ckImpCamp;
	private CheckBox ckSenhaCaixa;
	private CheckBox ckCadClientes;
	private CheckBox ckManterConectado;
	private CheckBox ckCompartilharImagem;
	private Button btImp;
	private EditText editMacImp;
	
	private Spinner spnModImp;
	private ArrayAdapter<String> adpModImp;
	
	//instancia dados salvos
	private SharedPreferences pref;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Every key read and written below lives in this single preferences file, opened in
		// private mode.
		pref = getSharedPreferences("com.elravex.alefnetx", MODE_PRIVATE);
		
		
		
		setContentView(R.layout.act_cad_config);
		
		btImp = findViewById(R.id.btImp);
		btImp.setOnClickListener(this);


		ckVelocImpRed = findViewById(R.id.ckVelocImpRed);
		ckVelocImpRed.setOnClickListener(this);

		
		ckMiniImp = findViewById(R.id.ckMiniImp);

		ckMiniImp.setChecked(pref.getBoolean("usaMiniImpressora", false));
		ckMiniImp.setOnClickListener(this);
		
		ckImpCamp = findViewById(R.id.ckImpCamp);

		ckImpCamp.setChecked(pref.getBoolean("imprimirCampeonatos", false));
		ckImpCamp.setOnClickListener(this);

		ckSenhaCaixa = findViewById(R.id.ckSenhaCaixa);

		ckSenhaCaixa.setChecked(pref.getBoolean("senhaCaixa", true));
		ckSenhaCaixa.setOnClickListener(this);
		
		ckCadClientes = findViewById(R.id.ckCadClientes);

		ckCadClientes.setChecked(pref.getBoolean("cadClientes", false));
		ckCadClientes.setOnClickListener(this);
		
		ckManterConectado = findViewById(R.id.ckManterConectado);

		ckManterConectado.setChecked(pref.getBoolean("manterConectado", false));
		ckManterConectado.setOnClickListener(this);
		
		ckCompartilharImagem = findViewById(R.id.ckCompartilharImagem);

		ckCompartilharImagem.setChecked(pref.getBoolean("compartilharImagem", true));
		ckCompartilharImagem.setOnClickListener(this);
		
		editMacImp = findViewById(R.id.editMacImp);
		// The address is read from the shared variaveis field, not from preferences, so it shows
		// whatever the rest of the app last put there.
		editMacImp.setText(variaveis.macImpressora);
	}

	@Override
	public void onClick(View view) {
		// Each checkbox branch copies isChecked into its variaveis flag and then persists that
		// same flag. Memory and storage therefore agree after every click.
		if(view == btImp){
			waitForConnection();
		}
		else if(view == ckMiniImp){
			if(ckMiniImp.isChecked()){
				variaveis.usaMiniImpressora = true;
			}
			else{
				variaveis.usaMiniImpressora = false;
			}
			
			// apply writes to disk in the background. The in-memory preferences are updated at
			// once, so later reads in this process already see the new value.
			pref.edit().putBoolean("usaMiniImpressora", variaveis.usaMiniImpressora).apply();
			
		}
		else if(view == ckImpCamp){
			
			if(ckImpCamp.isChecked()){
				variaveis.imprimirCampeonatos = true;
			}
			else{
				variaveis.imprimirCampeonatos = false;
			}
			
			pref.edit().putBoolean("imprimirCampeonatos",variaveis.imprimirCampeonatos).apply();
			
		}
		else if(view == ckSenhaCaixa){			
			// Toggling this box writes nothing by itself; the new state is stored only after the
			// password matches in confirmaSenha, and on cancel the box shows the stored state again.
			confirmaSenha();
		}  
		else if(view == ckCadClientes){
			if(ckCadClientes.isChecked()){
				variaveis.cadClientes = true;
			}
			else{
				variaveis.cadClientes = false;
			}
			
			pref.edit().putBoolean("cadClientes", variaveis.cadClientes).apply();
			
		}
		else if(view == ckManterConectado){
			if(ckManterConectado.isChecked()){
				variaveis.manterConectado = true;
			}
			else{
				variaveis.manterConectado = false;
			}
			
			pref.edit().putBoolean("manterConectado", variaveis.manterConectado).apply();
			
		}
		
		else if(view == ckCompartilharImagem){
			if(ckCompartilharImagem.isChecked()){
				variaveis.compartilharImagem = true;
			}
			else{
				variaveis.compartilharImagem = false;
			}
			
			pref.edit().putBoolean("compartilharImagem", variaveis.compartilharImagem).apply();
			
		}
	}
	
	/**
	 * Builds and shows a modal password prompt. Because it is not cancelable, only its two buttons
	 * can close it, and each outcome either saves the box state or restores the stored one.
	 */
	private void confirmaSenha(){
		//pegar prompts e setar a view (não precisa declarar o alert dialog, infla e add view)
		LayoutInflater li = LayoutInflater.from(this);        
	    View promptsView = li.inflate(R.layout.dialog_senha, null);
	    
	    //construtor de dialog, e setar a prompt como view
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);        
	    alertDialogBuilder.setView(promptsView);
	    
	    //pegar objetos da dialog
	    final EditText senha = promptsView.findViewById(R.id.confirmaSenha);        
	    
	    alertDialogBuilder
	    .setCancelable(false)
	    .setNegativeButton("Ok", (dialog, id) -> {
            String user_text = senha.getText().toString();
            // This is an exact, case-sensitive match against the password kept in variaveis. If
            // that field is null, equals returns false and the failure dialog opens.
            if(user_text.equals(variaveis.UsrSenha)){
                salvaSenha();
            }
            else{
                String message = "Senha inválida. \n \nTente novamente";
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Falha");
                builder.setMessage(message);
                builder.setPositiveButton("Cancelar", (dialog1, id1) -> ckSenhaCaixa.setChecked(pref.getBoolean("senhaCaixa", true)));
                // Retrying opens a brand-new prompt. Meanwhile the checkbox keeps its toggled,
                // unsaved state until a match or a cancel.
                builder.setNegativeButton("Tentar Novamente", (dialog1, id1) -> confirmaSenha());
                AlertDialog dialog2 = builder.create();
                dialog2.show();
            }
        })
	    .setPositiveButton("Cancelar", (dialog, id) -> ckSenhaCaixa.setChecked(pref.getBoolean("senhaCaixa", true)));
	    
	    AlertDialog alertDialog = alertDialogBuilder.create();
	    alertDialog.show();
	}
	
	/**
	 * Saves whatever the box shows at that moment, which is the state the user toggled before the
	 * password prompt appeared.
	 */
	private void salvaSenha(){
		if(ckSenhaCaixa.isChecked()){
			variaveis.senhaCaixa = true;
		}
		else{
			variaveis.senhaCaixa = false;
		}
		
		pref.edit().putBoolean("senhaCaixa", variaveis.senhaCaixa).apply();
	}

	
	
	
	//region IMPRESSORA
	/**
	 * Launch ActDeviceList to see devices and do scan
	 */

	//inicia conexão com dispositivo para impressão
	public synchronized void waitForConnection() {

	    //inicia uma nova janela para obter o dispositivo
        Intent intent = new Intent(this, ActDeviceList.class);

	    // inicia a atividade e espera uma saída
	    startActivityForResult(intent, constantes.REQUEST_GET_DEVICE);

    }




	//identifica qual foi a impressora selecionada
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only the device-picker request code is handled; results for any other code are ignored.
        switch (requestCode) {
            case constantes.REQUEST_GET_DEVICE:
                // When ActDeviceList returns with a device to connect
                if (resultCode == RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getStringExtra(ActDeviceList.EXTRA_DEVICE_ADDRESS);

	                // The check needs the colon form with uppercase hex digits, for example
	                // "00:11:22:AA:BB:CC". A lowercase address such as "00:11:22:aa:bb:cc" is
	                // rejected, and so is a null one.
	                if(BluetoothAdapter.checkBluetoothAddress(address)){
		                if(!address.isEmpty()){
			                variaveis.macImpressora = address;

			                // Storing the address under this key lets it survive restarts. The
			                // shared field and the text box are updated with it right away.
			                pref.edit().putString("macImpressora", address).apply();

			                editMacImp.setText(address);


			                // The previous printer object is replaced by one bound to the
			                // application context, so it is not tied to this activity's lifetime.
			                // It is then started and stopped in turn.
			                variaveis.imp = new impressoraBluetooth(this.getApplicationContext(), variaveis.macImpressora);
			                variaveis.imp.start();
			                variaveis.imp.stop();

		                }

	                }
	                else{
		                // An address that fails the format check is only reported; the stored
		                // address and the printer object stay as they were.
		                messageBox.toast(this, "Endereço inválido");
	                }
                }
                break;
        }
    }
	//endregion


	private CheckBox ckVelocImpRed;
}
