/*
 * Walks the login screen through its two modes. In login mode the eye control is hidden and the
 * password masked. The toggle button swaps the labels of both buttons and shows the eye in
 * register mode, and the submit button answers with a dialog whose message names the current mode.
 * The test ends by opening the QQ dialog and leaving for the settings screen.
 */
package com.selnelor.yicar.ymap;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnelor.yicar.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

	@Test
	public void loginAndRegisterTogglePasswordShowsAndDialogsAnswer() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button login = l.findViewById(R.id.loginClick);
		Button toggle = l.findViewById(R.id.logRegButton);
		View eye = l.findViewById(R.id.showpswdlogin);
		EditText password = l.findViewById(R.id.loginpswd);
		assertEquals("登陆", login.getText().toString());
		assertEquals(View.GONE, eye.getVisibility());
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// In login mode the dialog message is the same word as the submit label.
		login.performClick();
		assertEquals("登陆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// the toggle switches to registering, with its labels and the eye, and back
		toggle.performClick();
		assertEquals("确认注册", login.getText().toString());
		assertEquals("登陆", toggle.getText().toString());
		assertEquals(View.VISIBLE, eye.getVisibility());
		// In register mode the message no longer follows the submit label but names registering.
		login.performClick();
		assertEquals("注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Each click on the eye flips the masking: the first shows the plain password, the second
		// masks it again.
		eye.performClick();
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		eye.performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// A second toggle returns to login mode, and the eye is hidden again.
		toggle.performClick();
		assertEquals("登陆", login.getText().toString());
		assertEquals("注册", toggle.getText().toString());
		assertEquals(View.GONE, eye.getVisibility());

		l.findViewById(R.id.qqlogin).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		l.findViewById(R.id.loginbackid).performClick();
		// getShortClassName is relative to the app package, hence the leading dot.
		assertEquals(".SettingStartActivity", shadowOf(l).getNextStartedActivity().getComponent().getShortClassName());
	}
}
