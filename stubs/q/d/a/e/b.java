// Stand-in for QMUI's arch activity (com.qmuiteam:arch is not served): a plain AppCompatActivity.
package q.d.a.e;

import androidx.appcompat.app.AppCompatActivity;

public class b extends AppCompatActivity {
}
