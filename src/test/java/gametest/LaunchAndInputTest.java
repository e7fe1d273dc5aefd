package gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;

import standin.EngineShadow;
import sz.net.scw.R;
import tangram.engine.tools.systools;

public class LaunchAndInputTest extends GameTestBase {

	@Test
	public void launchHandsEngineScreenAndShowsSurface() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertEquals(List.of("yayoInitMidlet " + dm.widthPixels + " " + dm.heightPixels), EngineShadow.calls("yayoInitMidlet"));
		LinearLayout layout = activity.findViewById(R.id.yayoGame);
		assertSame(systools.YayoAndroidSurface, layout.getChildAt(0));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(systools.fontminsys > 0);
	}
}
