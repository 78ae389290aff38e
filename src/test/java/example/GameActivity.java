package example;

import android.app.Activity;

import com.qq.e.base.IBase;
import com.qq.e.base.IInApp;

/** The game's own activity, as the host app has it: the activity markers the pay agent looks for. */
public class GameActivity extends Activity implements IInApp, IBase {
}
