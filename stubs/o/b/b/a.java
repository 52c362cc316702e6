// Stand-in for the shrunk wrapper of androidx ActionBar: m and n switch the Up button on.
package o.b.b;

import androidx.appcompat.app.ActionBar;

public class a {

    private final ActionBar actionBar;

    public a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void m(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void n(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
