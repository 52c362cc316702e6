// Stand-in for the app's AppCompatActivity base under its shrunk name: R sets the action bar, P is the Up handler, J gives the action bar.
package o.b.b;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class d extends AppCompatActivity {

    public void R(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public boolean P() {
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return P();
    }

    public a J() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new a(actionBar);
    }
}
