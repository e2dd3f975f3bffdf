/*
 * Reads the ticket code the user typed, trimmed, and opens ActBilhete with that code and the pre
 * flag; a blank or all-space entry opens nothing.
 */
package com.elravex.alefnetx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

//pede o codigo e abre o bilhete em ActBilhete
public class ActConsultar extends AppCompatActivity {
    /**
     * Sent to ActBilhete as EXTRA_PRE; a subclass sets it in an instance initializer, which runs
     * before onCreate, so ActPrebilhete sends true.
     */
    protected boolean pre = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_consultar);
        EditText editCodBilhete = findViewById(R.id.editCodBilhete);
        findViewById(R.id.btConsultar).setOnClickListener(v -> {
            String codigo = editCodBilhete.getText().toString().trim();
            if (!codigo.isEmpty()) {
                Intent it = new Intent(this, ActBilhete.class);
                it.putExtra(ActBilhete.EXTRA_COD_BILHETE, codigo);
                it.putExtra(ActBilhete.EXTRA_PRE, pre);
                startActivity(it);
            }
        });
    }
}
