// Stand-in for androidx AppCompatActivity (no registry serves androidx as a jar): a
// FragmentActivity on the framework Activity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
