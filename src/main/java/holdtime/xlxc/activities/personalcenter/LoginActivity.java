/*
 * Runs a three-step login screen that reuses one title, detail text, input field and button, with
 * the step field choosing what each click does. Step 1 checks a phone number and requests an SMS
 * code. Step 2 sends number and code through Login with this activity as callback; login() then
 * moves to step 3 and asks QueryUserInfo for the profile. queryUserInfo() saves the profile and
 * either finishes or shows the ID-number form, whose input modifyCardNumber posts. Every exit that
 * counts as logged in goes through backToFront, which stores jqm and mobile and returns result
 * code 2.
 */
package holdtime.xlxc.activities.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import holdtime.xlxc.R;
import holdtime.xlxc.bean.User;
import holdtime.xlxc.service.AddJPush;
import holdtime.xlxc.service.Login;
import holdtime.xlxc.service.ManagerService;
import holdtime.xlxc.service.QueryUserInfo;
import holdtime.xlxc.tools.ActionBarUtil;
import holdtime.xlxc.tools.EmptyStringUtil;
import holdtime.xlxc.tools.ImageUtil;
import holdtime.xlxc.tools.JOUtil;
import holdtime.xlxc.tools.MobileCheckUtil;
import holdtime.xlxc.tools.ProgressHUDUtil;
import holdtime.xlxc.tools.RequestQueueUtil;
import holdtime.xlxc.tools.ToastUtil;
import holdtime.xlxc.tools.UserPersistUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActionBarUtil implements Login.LoginInterface, QueryUserInfo.QueryUserInfoInterface {
	@Bind(R.id.login_edittext)
	EditText loginET;
	@Bind(R.id.login_valid)
	Button validBtn;
	@Bind(R.id.login_btn)
	Button loginBtn;
	@Bind(R.id.login_title)
	TextView titleTV;
	@Bind(R.id.login_detail)
	TextView detailTV;
	@Bind(R.id.skip)
	Button skipBtn;

	/**
	 * Result code set by backToFront for a completed login or a skip; a plain finish() leaves the
	 * default result.
	 */
	private static final int LOGIN_CODE = 2;

	/**
	 * Current screen: 1 phone number, 2 SMS code, 3 ID number. The button handler sets 2 and
	 * login() sets 3.
	 */
	private int step = 1;
	// 保存手机号角色用来后面登录
	private String mobile;
	/**
	 * Taken from the login reply; it is sent with the profile query and the ID number and is saved
	 * by backToFront.
	 */
	private String jqm;
	/**
	 * Set only when the login reply carries a studentId; queryUserInfo needs it non-empty to
	 * register push with a studentId.
	 */
	private String studentId;
	private ProgressHUDUtil hud;

	@Override
	public void onPause() {
		super.onPause();
		// hud is created in onCreate, which runs before any onPause, so it is never null here.
		hud.dismissHUD();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActionBarTitle("用户登录");
		setHomeAsUpEnabled(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Binding must follow setContentView because the binder looks the views up in the inflated
		// layout.
		ButterKnife.bind(this);
		// Skip stays hidden until the ID-number step, where it finishes through backToFront
		// without an ID number.
		skipBtn.setVisibility(View.INVISIBLE);
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToFront();
			}
		});

		hud = new ProgressHUDUtil(this);

		titleTV.setText("请输入您的手机号码");
		detailTV.setText("");
		loginET.setHint("请在此输入您的手机号码");
		validBtn.setVisibility(View.INVISIBLE);
		loginBtn.setText("下一步");
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same input field means something different at each step. At step 1, text
				// that passes mobileCheck sets step to 2, and valid() then copies the text into
				// mobile before clearing the field.
				switch (step) {
					case 1:
						String mobileLogin = loginET.getText().toString();
						// An empty field short-circuits before mobileCheck, so it shows only this
						// generic toast and not mobileCheck's own.
						if (!mobileLogin.equals("") && mobileCheck(mobileLogin)) {
							// step must change before valid(), because valid() switches on it.
							step = 2;
							valid();
						} else {
							ToastUtil.showToast(LoginActivity.this, "请输入正确格式的手机号码");
						}
						break;
					case 2:
						String validCodeInput = loginET.getText().toString();
						if (!validCodeInput.equals("") && validCodeCheck(validCodeInput)) {
							// This handler never advances step; only the login() callback does, so
							// without that callback the code screen stays.
							Login login = new Login(getBaseContext(), LoginActivity.this);
							login.login(mobile, validCodeInput);
						} else {
							ToastUtil.showToast(LoginActivity.this, "请输入正确格式的验证码");
						}
						break;
					case 3:
						String num = loginET.getText().toString();
						// Only emptiness is checked here; the ID format is not validated.
						if (!num.equals("")) {
							modifyCardNumber(jqm, num);
						} else {
							ToastUtil.showToast(LoginActivity.this, "请输入正确格式的身份证号");
						}
						break;
				}
			}
		});
	}

	/**
	 * Reconfigures the shared widgets for the new step. At step 2 the number is read into mobile
	 * before the field is cleared, because validCode and the login call read mobile rather than
	 * the field.
	 */
	private void valid() {
		switch (step) {
			case 2:
				titleTV.setText("请输入验证码");
				loginET.setHint("请在此输入验证码");
				mobile = loginET.getText().toString();
				loginET.setText("");
				validBtn.setVisibility(View.VISIBLE);
				getValidCode();
				break;
			case 3:

				titleTV.setText("请输入您的身份证号码");
				detailTV.setText("系统会根据您的证件号码来确认您的身份");
				loginET.setHint("请在此输入您的身份证号码");
				loginET.setText("");
				validBtn.setVisibility(View.INVISIBLE);
				skipBtn.setVisibility(View.VISIBLE);
				break;
		}

		// setOnClickListener replaces any earlier listener, so calling valid() again still leaves
		// one request per click.
		validBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getValidCode();
			}
		});
	}

	/**
	 * Sends the code request and starts a 60-second countdown with 1-second ticks that keeps
	 * validBtn disabled. For example, with 42,300 ms left the label shows 42 seconds because
	 * integer division drops the fraction; onFinish enables the button again.
	 */
	private void getValidCode() {
		validCode();
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				validBtn.setText("(" + millisUntilFinished / 1000 + "秒)");
				validBtn.setEnabled(false);
				validBtn.setTextColor(Color.GRAY);
			}

			@Override
			public void onFinish() {
				validBtn.setText("获取");
				validBtn.setEnabled(true);
				validBtn.setTextColor(Color.BLACK);
			}
		}.start();
		// The detail text is set as soon as the request is queued, before any reply arrives.
		detailTV.setText("验证码已发送至+86 " + mobile);
	}

	@Override
	public void login(String mobile, String validCode, User user) {
		// step becomes 3 first, so that queryUserInfo can fall through to valid() and show the
		// ID-number screen. A reply without jqm leaves the code step as it is.
		if (EmptyStringUtil.ifNotEmpty(user.getJqm())) {
			step = 3;
			jqm = user.getJqm();
			QueryUserInfo queryUserInfo = new QueryUserInfo(getBaseContext(), this);
			if (EmptyStringUtil.ifNotEmpty(user.getStudentId())) {
				studentId = user.getStudentId();
				UserPersistUtil.saveInfo(this, "studentId", user.getStudentId());
				queryUserInfo.queryUserInfo(mobile, jqm, studentId);
			} else {
				queryUserInfo.queryUserInfo(mobile, jqm, null);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void queryUserInfo(String mobile, String jqm, User user) {
		if (EmptyStringUtil.ifNotEmpty(user.getStudentId())) {
			UserPersistUtil.saveInfo(this, "id", user.getStudentId());
		}
		if (EmptyStringUtil.ifNotEmpty(user.getStudentName())) {
			UserPersistUtil.saveInfo(this, "name", user.getStudentName());
		}
		// Push registration needs jqm. A profile with num but no studentId from login() registers
		// nothing, while a profile without num registers with a null studentId.
		if (EmptyStringUtil.ifNotEmpty(user.getStudentNum())) {
			UserPersistUtil.saveInfo(this, "num", user.getStudentNum());
			// jpush
			if (EmptyStringUtil.ifNotEmpty(studentId) && EmptyStringUtil.ifNotEmpty(jqm)) {
				AddJPush addJPush = new AddJPush(getBaseContext());
				addJPush.addJPush(JPushInterface.getRegistrationID(getApplicationContext()), jqm, studentId);
			}
		} else {
			// jpush
			if (EmptyStringUtil.ifNotEmpty(jqm)) {
				AddJPush addJPush = new AddJPush(getBaseContext());
				addJPush.addJPush(JPushInterface.getRegistrationID(getApplicationContext()), jqm, null);
			}
		}
		if (EmptyStringUtil.ifNotEmpty(user.getStudentSchool())) {
			UserPersistUtil.saveInfo(this, "school", user.getStudentSchool());
		}
		String picPath = user.getStudentPic();
		if (EmptyStringUtil.ifNotEmpty(picPath)) {
			RequestQueue mRequestQueue = RequestQueueUtil.getRequestQueue(this);
			// Width and height 0 keep the image at full size. The bitmap is stored as Base64 under
			// pic when it arrives, possibly after this activity has finished; a failed download
			// leaves pic as it was.
			ImageRequest irequest = new ImageRequest(picPath, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					UserPersistUtil.saveInfo(getBaseContext(), "pic", ImageUtil.encodeBitmapToBase64(bitmap));

				}
			}, 0, 0, null, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			// One retry with backoff multiplier 1.0, so the retry's timeout doubles.
			irequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(
					R.integer.defaultRequestTimeOut), 1, 1.0f));
			mRequestQueue.add(irequest);
		}
		// If num is stored, the login is complete; otherwise valid() shows the step-3 ID-number
		// form.
		if (EmptyStringUtil.ifNotEmpty(UserPersistUtil.info(this, "num"))) {
			backToFront();
		} else {
			valid();
		}
	}

	/**
	 * Posts jqm and personNum. On resultCode "0" with a studentId in record, it stores both and
	 * finishes. Any other code shows the server's msg, and a parse error shows saveFail.
	 */
	private void modifyCardNumber(final String jqm, final String num) {
		final ManagerService managerService = new ManagerService();
		String url = managerService.addPersonalCardNumber(this);
		// 获取volley请求队列
		RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					if (jo.getString("resultCode").equals("0")) {
						// A success reply must contain record, or getJSONObject throws and
						// saveFail is shown. If record has no studentId, nothing happens and the
						// screen stays open.
						if (JOUtil.hasKey(jo.getJSONObject("record"), "studentId")) {
							UserPersistUtil.saveInfo(getBaseContext(), "studentId", jo.getJSONObject("record")
									.getString("studentId"));
							UserPersistUtil.saveInfo(getBaseContext(), "num", num);

							// num is never empty here, because step 3 refuses an empty field, so
							// registration always runs on this path.
							if (EmptyStringUtil.ifNotEmpty(num)) {
								AddJPush addJPush = new AddJPush(getBaseContext());
								addJPush.addJPush(JPushInterface.getRegistrationID(getApplicationContext()), jqm,
										jo.getJSONObject("record").getString("studentId"));
							}
							backToFront();
						}
					} else {
						ToastUtil.showLongToast(getBaseContext(), jo.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(getBaseContext(), getBaseContext().getResources().getString(R.string.saveFail));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getBaseContext(), getBaseContext().getResources().getString(R.string.saveFail));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("jqm", jqm);
				params.put("personNum", num);

				return params;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(
				R.integer.defaultRequestTimeOut), 1, 1.0f));
		requestQueue.add(stringRequest);
	}

	/**
	 * Sends a GET to a URL built from mobile. Only failures give feedback: a non-zero resultCode,
	 * an unparseable reply and a network error each show getFail.
	 */
	private void validCode() {
		ManagerService managerService = new ManagerService();
		String url = managerService.validCode(this, mobile);
		RequestQueue requestQueue = RequestQueueUtil.getRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					if (!jo.getString("resultCode").equals("0")) {
						ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.getFail));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.getFail));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getBaseContext(), getResources().getString(R.string.getFail));
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(
				R.integer.defaultRequestTimeOut), 1, 1.0f));
		requestQueue.add(stringRequest);
	}

	/**
	 * Returns true only for non-empty input that MobileCheckUtil.isMobile accepts; each rejection
	 * shows its own toast.
	 */
	private boolean mobileCheck(String mobile) {
		boolean flag = false;
		if (mobile.equals("")) {
			ToastUtil.showToast(this, "请输入手机号码");
		} else if (!MobileCheckUtil.isMobile(mobile)) {
			ToastUtil.showToast(this, "手机号码格式不正确");
		} else {
			flag = true;
		}
		return flag;
	}

	// 判断验证码
	private boolean validCodeCheck(String valid) {
		boolean flag = false;
		// Any run of digits passes, so 1234 and 12345678 are both accepted; the code length is not
		// checked.
		Pattern p = Pattern.compile("^\\d+$");
		Matcher m = p.matcher(valid);
		if (valid.equals("")) {
			ToastUtil.showToast(this, "请输入短信验证码");
		} else if (!m.matches()) {
			ToastUtil.showToast(this, "验证码格式不正确");
		} else {
			flag = true;
		}
		return flag;
	}

	// 返回前台增加标志
	private void backToFront() {
		// Only non-empty values are saved, so skipping at step 3 still stores the jqm from login()
		// and the mobile from step 2.
		if (EmptyStringUtil.ifNotEmpty(jqm)) {
			UserPersistUtil.saveInfo(this, "jqm", jqm);
		}
		if (EmptyStringUtil.ifNotEmpty(mobile)) {
			UserPersistUtil.saveInfo(this, "mobile", mobile);
		}
		Intent intent = getIntent();
		// The launching intent is returned unchanged as the result data.
		setResult(LOGIN_CODE, intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				// At step 3 the login has already succeeded, so going up counts as logging in; at
				// earlier steps the screen closes with no result set.
				if (step == 3) {
					backToFront();
				} else {
					finish();
				}
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
