/*
 * Checks a remote server for a newer app build, asks the user, downloads the APK to external
 * storage and hands it to the system installer. handUpdate and autoUpdate call getVersionInfo,
 * whose background thread stores the result in the static versionInfo and posts a message to
 * mHandler. The handler runs on the thread that built this object and chooses the hand, auto or
 * forced path, which shows a dialog. Confirming a dialog deletes the old file, opens the progress
 * dialog and starts the download thread, which reports progress, completion or an error back
 * through mHandler; completion leads to a package-name and signature check before install. Two
 * SharedPreferences files carry state between runs: "taktTime" spaces out automatic checks and
 * "remoteversioninfo" remembers a declined forced update for offline starts.
 */
package com.selnelor.yicar.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selnelor.yicar.net.NetUtil;
import com.selnelor.yicar.util.YiCarApplication;
import com.selnelor.yicar.ymap.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateVersion {

	// 更新相关参数
	private static final String CHECK_URL = "http://api.updates.example/check.htm?c="
			+ YiCarApplication.CHANNEL_ID
			+ "&f=0";

	/**
	 * All message codes share one switch in mHandler, so every value must stay distinct: 0 and 1
	 * come from the two check entry points, 5 replaces either when the server marks the update as
	 * forced, and 2 to 4 come from the download thread.
	 */
	private static final int AUTO_UPDATE_ACTION = 1;// 自动更新
	private static final int HAND_UPDATE_ACTION = 0;// 点击更新
	private static final int FORCED_UPDATE_ACTION = 5; // 强制更新
	private static final int DOWN_UPDATE = 2;// 更新进行中
	private static final int DOWN_OVER = 3;// 更新结束
	private static final int NO_SPACE = 4;// 下载出错

	// 自动更新的时间间隔（天）
	private static int takt_day = 2;

	private static String NAME = null;
	private static final String APK_NAME = "yicar.apk";
	private static String SAVE_PATH = null;
	private static String saveFileName = null;

	/**
	 * Shared by all instances: the check thread writes it before posting its message, and the
	 * handler, the dialogs and the download thread read it.
	 */
	private static VersionInfo versionInfo = null;

	/**
	 * Percentage written by the download thread and applied to downloadProgress when a DOWN_UPDATE
	 * message is handled.
	 */
	private int progress;
	/**
	 * The download dialog's cancel button sets this to true to end the read loop; each confirm
	 * button resets it to false before a new download starts.
	 */
	private boolean interceptFlag = false;
	private Dialog downloadDialog;
	private ProgressBar downloadProgress;

	private Context context;
	/**
	 * Created on first use by showProgress and reused; only handUpdate shows it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 构造器
	 */
	public UpdateVersion(Context context) {
		this.context = context;
		// With APK_NAME "yicar.apk", the part before the last dot is "yicar", so NAME becomes
		// "yicar/yicar.apk", a path relative to external storage that scanOldFile uses.
		NAME = APK_NAME.substring(0, APK_NAME.lastIndexOf(".")).concat("/")
				.concat(APK_NAME);
		// SAVE_PATH becomes the "yicar/" folder under external storage, which the download thread
		// creates if it is absent; saveFileName below adds "yicar.apk", so it names the same file
		// as NAME.
		SAVE_PATH = Environment.getExternalStorageDirectory().toString()
				.concat("/").concat(APK_NAME.substring(0, APK_NAME.lastIndexOf(".")))
				.concat("/");
		saveFileName = SAVE_PATH.concat(APK_NAME);
	}

	/**
	 * 手动更新
	 */
	public void handUpdate() {
		// The dialog stays up until the handler reaches handUpdateAction or the hand branch of
		// forcedUpdateAction, or until the offline branch below closes it.
		showProgress("正在获取信息...");
		if (NetUtil.hasInternet(context)) {
			getVersionInfo(HAND_UPDATE_ACTION);
		} else {
			dismissProgress();
			Toast.makeText(context, "网络不稳定，请检测网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 自动更新
	 */
	public void autoUpdate() {
		// 首先判断网络
		if (NetUtil.hasInternet(context)) {
			// 稍稍加以限制，每隔takt_day天才判断一次
			SharedPreferences pref = context.getSharedPreferences(
					"taktTime", Context.MODE_PRIVATE);
			// -1 means no time was ever stored; the time is written only when the user declines
			// the notice dialog, so until then every call checks the server.
			long taktTime = pref.getLong("time", -1);
			// A takt_day of zero or less turns the wait off, and every call checks.
			if(taktTime > 0 && takt_day > 0) {
				long time = System.currentTimeMillis() - taktTime;
				// With takt_day 2 this is 2 × 24 × 3600 × 1000 = 172,800,000 ms, so a new check
				// runs only after more than two days have passed since the last decline.
				long takttime = takt_day * 24 * 3600 * 1000;
				if (time > takttime) {
					// 进行网络连接检测，判断是否需要更新
					getVersionInfo(AUTO_UPDATE_ACTION);
				}
			}
			else {
				getVersionInfo(AUTO_UPDATE_ACTION);
			}
		}
		else{
			// 在没有网络的情况下，若之前记录了强制更新，则提示用户打开网络
			SharedPreferences remoteversioninfo_SPF = context 
					.getSharedPreferences("remoteversioninfo",
							Context.MODE_PRIVATE);
			
			// These key names must match the ones written by the decline button of
			// showForcedUpdateDialog.
			boolean isForcedUpdate = remoteversioninfo_SPF.getBoolean("isForecdUpdate", false);
			// The default "0" applies only when nothing was stored, and then isForcedUpdate is
			// also false, so no dialog appears.
			String remoteVersionName = remoteversioninfo_SPF.getString("versionName", "0");
			
			// isUpdate compares with the installed version, so a stored forced version that is now
			// installed no longer triggers the prompt.
			if(isForcedUpdate && isUpdate(remoteVersionName)){
				// 展示强制更新
				showNetWorkingDialog(remoteVersionName);
			}
		}
	}
	
	/**
	 * 打开网络时进行提示，并不强制要求打开网络
	 */
	private void showNetWorkingDialog(String remoteVersionName){
		// context must be an Activity, because both buttons cast it to start settings or to
		// finish.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("有新版本V"+remoteVersionName+"\n本软件out了,请连接网络更新。");
		builder.setTitle("更新");
		builder.setPositiveButton("开启网络",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Activity ac = (Activity) context;
						// The action given here is replaced by setAction below; the explicit
						// component opens the system wireless settings screen.
						Intent intent = new Intent("/");
						// 设置组件
						ComponentName cm = new ComponentName("com.android.settings",
										"com.android.settings.WirelessSettings");
						intent.setComponent(cm);// 绑定组件
						intent.setAction("android.intent.action.VIEW");
						ac.startActivity(intent);

						dialog.cancel();
					}
				});
		builder.setNegativeButton("关闭软件",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Activity ac = (Activity) context;
						// Declining closes the hosting Activity rather than letting the user go on
						// offline.
						ac.finish();
					}
				});
		builder.create().show();
	}

	/**
	 * 访问服务器端，获取版本信息
	 */
	private void getVersionInfo(final int type) {
		// The network request runs off the UI thread, and its result comes back only through
		// mHandler.
		new Thread() {
			public void run() {
				super.run();
				VersionInfo vif = UpdateVersionUtil.getRemoteVersion(CHECK_URL);
				versionInfo = vif;
				// The fallback object has a null mark and a null version, which the handler
				// methods treat as a failed check.
				if(versionInfo == null){
					versionInfo = new VersionInfo();
				}
				Message msg = new Message();
				try {
					// A forced flag overrides the requested type; vif is the raw result, so if it
					// is null the exception path keeps the original type.
					if(vif.getForcedUpdate()){
						msg.what = FORCED_UPDATE_ACTION;
					}else{
						msg.what = type;
					}
				}
				catch(Exception e){
					msg.what = type;
				}
				finally {
					// obj always carries the original request type, which forcedUpdateAction uses
					// to choose between hand and auto behaviour.
					msg.obj = type;
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	// 是否可以更新
	private boolean isUpdate(String remoteVersionName) {
		// Returns true whenever the remote name differs from the installed versionName, not only
		// when it is higher: remote "2.0" against local "2.1" still counts as an update. Any
		// lookup failure gives false.
		boolean flag = false;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null && packageInfo.versionName != null) {
				String localVersionName = packageInfo.versionName;
				if (!remoteVersionName.equals(localVersionName)) {
					// 再次计算
					if (UpdateVersionUtil.isUpdateStrUtil(
							remoteVersionName, localVersionName)) {
						flag = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.print("版本比较错误");
		}
		return flag;
	}

	/**
	 * 主动接口
	 */
	private void handUpdateAction() {
		// Closes the dialog opened by handUpdate first, then shows one of three results; a missing
		// mark or version means the fetch failed.
		dismissProgress();
		try {
			if (versionInfo.getMark() != null
					&& versionInfo.getVersion() != null) {

				if (isUpdate(versionInfo.getVersion())) {
					showNoticeDialog();
				} else {
					Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "网络不稳定，请检测网络", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "网络不稳定，请检测网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 被动接口
	 */
	private void autoUpdateAction() {
		// Only an available update produces UI here; failures and up-to-date results show nothing.
		try {
			if (versionInfo.getMark() != null
					&& versionInfo.getVersion() != null) {
				if (isUpdate(versionInfo.getVersion())) {
					showNoticeDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 强制更新
	 */
	private void forcedUpdateAction(Object object) {
		try {
			// object is the original request type from getVersionInfo. The hand branch mirrors
			// handUpdateAction and the auto branch mirrors autoUpdateAction, but both show the
			// forced dialog.
			int type = (Integer) object;
			if (type == HAND_UPDATE_ACTION) {
				dismissProgress();
				if (versionInfo.getMark() != null
						&& versionInfo.getVersion() != null) {
					if (isUpdate(versionInfo.getVersion())) {
						showForcedUpdateDialog();
					} else {
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "网络不稳定，请检测网络", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (type == AUTO_UPDATE_ACTION) {
				if (versionInfo.getMark() != null
						&& versionInfo.getVersion() != null) {
					if (isUpdate(versionInfo.getVersion())) {
						showForcedUpdateDialog();
					}
				}
			} else {
				Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 展示强制更新对话框，并保存下来，作为后面判断所用
	 */
	private void showForcedUpdateDialog() {
		// addEnter puts each semicolon-separated change note on its own line.
		String addStr = addEnter(versionInfo.getMark());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("\n" + addStr);
		builder.setTitle("发现新版本 v" + versionInfo.getVersion());
		builder.setPositiveButton("马上更新",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Removes the previous APK before the new download writes to the same
						// path.
						scanOldFile();
						dialog.dismiss();
						// 设置拦截标志
						interceptFlag = false;
						// 显示下载进度
						showDownloadDialog();
					}
				});
		// Declining stores the forced flag and the version so that an offline start can prompt
		// again through autoUpdate, then closes the Activity.
		builder.setNegativeButton("关闭软件",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							// 存储相关信息，此处存储为XML文件。
							SharedPreferences remoteversioninfo_SPF = context
									.getSharedPreferences("remoteversioninfo",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor remoteversioninfo_SPF_Editor = remoteversioninfo_SPF
									.edit();
							remoteversioninfo_SPF_Editor.putBoolean(
									"isForecdUpdate",
									versionInfo.getForcedUpdate());
							remoteversioninfo_SPF_Editor.putString(
									"versionName",
									versionInfo.getVersion());
							remoteversioninfo_SPF_Editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Activity ac = (Activity) context;
						ac.finish();
					}
				});
		builder.create().show();
	}

	/**
	 * 对话框展示
	 */
	private void showNoticeDialog() {
		// Optional update dialog, built from a custom layout that shows the version and the size.
		final Dialog lDialog1 = new Dialog(context, R.style.CustomDialog);
		int layoutView = R.layout.simple_dialog1;
		lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog1.setContentView(layoutView);

		TextView text_version = (TextView) lDialog1
				.findViewById(R.id.simple_text_version);
		text_version.setText(versionInfo.getVersion());

		TextView text_size = (TextView) lDialog1
				.findViewById(R.id.simple_text_size);
		text_size.setText(versionInfo.getSizestr());

		Button ok_btn = (Button) lDialog1.findViewById(R.id.simple_ok);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanOldFile();
				lDialog1.dismiss();
				// 设置拦截标志
				interceptFlag = false;
				// 显示下载进度
				showDownloadDialog();
			}
		});

		Button cancel_btn = (Button) lDialog1.findViewById(R.id.simple_cancel);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog1.dismiss();
				try {
					// Recording the decline time starts the takt_day wait that autoUpdate checks.
					SharedPreferences pref = context.getSharedPreferences(
							"taktTime", Context.MODE_PRIVATE);
					SharedPreferences.Editor pre_edit = pref.edit();
					pre_edit.putLong("time", System.currentTimeMillis());
					pre_edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		lDialog1.show();
	}

	/**
	 * 进度展示
	 */
	private void showDownloadDialog() {
		downloadDialog = new Dialog(context, R.style.CustomDialog);
		int layoutView = R.layout.update_progress;
		downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		downloadDialog.setContentView(layoutView);

		downloadProgress = (ProgressBar) downloadDialog
				.findViewById(R.id.update_progress);

		// The layout's single button is relabelled as the cancel button.
		Button ok_btn = (Button) downloadDialog.findViewById(R.id.simple_one_ok);
		ok_btn.setText("取消");
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog and sets the flag; the thread sees the flag at
				// its next loop check and exits without DOWN_OVER, so no install follows.
				downloadDialog.dismiss();
				// 设置拦截标志
				interceptFlag = true;
			}
		});
		downloadDialog.show();

		// The dialog and downloadProgress must exist before the thread starts, because the first
		// DOWN_UPDATE message sets that bar.
		downloadApk();
	}

	/**
	 * 下载APK程序
	 * 
	 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Thread downLoadThread;

	/**
	 * 开线程
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			URL url;
			FileOutputStream apkOutputStream = null;
			InputStream is = null;
			try {
				// download_url from the server is a path appended to the fixed host.
				url = new URL("http://api.updates.example/"
								+ versionInfo.getDownload_url());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// The total size is used only for the progress percentage; HttpURLConnection
				// reports -1 when the server gives no length.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				File file = new File(SAVE_PATH);
				if (!file.exists()) {
					file.mkdir();
				}
				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				// Opening the stream truncates any existing file at saveFileName.
				apkOutputStream = new FileOutputStream(ApkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				// Each pass reads up to 1024 bytes, adds to count, updates progress and posts
				// DOWN_UPDATE before checking for the end; e.g. 512,000 of 1,024,000 bytes gives
				// progress 50.
				do {
					int numread = is.read(buf);
					count += numread;
					// 更新进度
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);

					// read returns -1 at the end of the stream, which leaves the loop and triggers
					// install through DOWN_OVER.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					apkOutputStream.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
				// Any I/O failure, such as a full disk, posts NO_SPACE with the exception message,
				// and the handler shows that message as a toast.
				Message msg = new Message();
				msg.what = NO_SPACE;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
			}
			finally {
				// Both streams are closed whether the loop finished, was cancelled or failed.
				try {
					if (apkOutputStream != null) {
						apkOutputStream.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 安装程序
	 * 
	 */
	private void installApk() {
		// Runs on the handler thread after DOWN_OVER; a file whose package name or signatures
		// differ from the installed app is deleted instead of installed.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedAsInstalledPackage(apkfile)) {
			apkfile.delete();
			return;
		}
		// Starts the installer with a file URI and the APK MIME type.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * 校验下载的安装包与当前应用的包名和签名一致
	 */
	private boolean isSignedAsInstalledPackage(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Missing package info or an empty signature list counts as a mismatch.
			if (archiveInfo == null || installedInfo == null
					|| archiveInfo.signatures == null
					|| installedInfo.signatures == null
					|| archiveInfo.signatures.length == 0) {
				return false;
			}
			if (!context.getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			// Arrays.equals compares the signature arrays element by element, so both must have
			// the same length and order.
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 清除旧版本文件
	 */
	private void scanOldFile() {
		// 判断文件是否存在
		File file = new File(Environment.getExternalStorageDirectory(), NAME);
		// NAME resolves to the same file as saveFileName.
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 把更新日志中的分号分隔改为换行，便于展示
	 */
	private String addEnter(String mark) {
		String addEnStr;
		try {
			addEnStr = "";
			// Splits on the full-width semicolon and ends each part with a newline, e.g. "A；B"
			// becomes "A\nB\n"; a null mark throws, and the catch returns mark unchanged.
			String[] data = mark.split("；");
			for (int i = 0; i < data.length; i++) {
				addEnStr += data[i];
				addEnStr += "\n";
			}
		} catch (Exception e) {
			addEnStr = mark;
		}
		return addEnStr;
	}

	/**
	 * 处理版本检查与下载过程中的消息
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case HAND_UPDATE_ACTION:
					handUpdateAction();
					break;
				case AUTO_UPDATE_ACTION:
					autoUpdateAction();
					break;
				case DOWN_UPDATE:
					downloadProgress.setProgress(progress);
					break;
				case FORCED_UPDATE_ACTION:
					forcedUpdateAction(msg.obj);
					break;
				case DOWN_OVER:
					// Records a statistics event for each finished download before the install
					// starts.
					StatService.onEvent(context, "update", "更新", 1);
					downloadDialog.dismiss();
					installApk();
					break;
				case NO_SPACE:
					// 下载出错时提示错误信息
					downloadDialog.dismiss();
					// msg.obj is the IOException message sent by the download thread.
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 展示进度对话框
	 * 
	 * @param string
	 */
	private void showProgress(String string) {
		// One ProgressDialog is reused across calls; only its message changes.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(string);
		progressDialog.show();
	}

	/**
	 * 关闭进度
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
