package com.elravex.alefnetx;

import androidx.appcompat.app.AppCompatActivity;

// aberta pelo menu de ActMain; nada no app diz o que mostra, entao so o titulo (do manifesto)
public class ActSenha extends AppCompatActivity {
}
