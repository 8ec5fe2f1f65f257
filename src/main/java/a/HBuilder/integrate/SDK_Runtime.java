/*
 * Extends the DCloud PandoraEntry activity so that a menu key press also registers an
 * activity-result listener on the current app and launches the camera with request code 110, which
 * saves the photo to a fixed file path.
 */
package a.HBuilder.integrate;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;

public class SDK_Runtime extends PandoraEntry {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handles every key first, and its return value is what this method
		// returns, whatever the menu branch does.
		boolean result = super.onKeyDown(keyCode, event);

		if (keyCode == KeyEvent.KEYCODE_MENU) {// 菜单事件
			SDK.obtainCurrentApp().registerSysEventListener(new ISysEventListener() {
				@Override
				public boolean onExecute(SysEventType type, Object payload) {
					Object[] args = (Object[]) payload;
					int requestCode = (Integer) args[0];
					int resultCode = (Integer) args[1];
					switch (type) {
					case onActivityResult:
						return false;
					default:
						break;
					}
					return false;
				}
			}, ISysEventListener.SysEventType.onActivityResult);
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			String path = "/sdcard/t/1.png";
			File file = new File(path);
			 Uri resultUri = Uri.fromFile(file);
			 
			 intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, resultUri);
			startActivityForResult(intent, 110);
		}
		return result;
	}
	
}
