/*
 * Sets up what the bracelet tests share: an account registered and logged in through the app's own
 * requests, uploads of activity readings, and helpers that wait for the bracelet tab's pages,
 * search a list's views, capture the text a view draws and count lines in the server's log. Each
 * request helper hands a Result to an app utility and blocks in waitFor until that Result arrives,
 * so the calls run strictly one after another. account must run before uploadSteps or any screen
 * that reads the logged-in user, because it is what sets Web's user id and info.
 */
package com.elmetec.bracelet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elmetec.ServerTest;
import com.elmetec.activity.MainActivity;
import com.elmetec.R;
import com.elmetec.bean.User;
import com.elmetec.bean.bracelet.sport.Sport;
import com.elmetec.bean.bracelet.sport.UploadSportsData;
import com.elmetec.chcode.ChcodeUtil;
import com.elmetec.reg.RegisterUtil;
import com.elmetec.web.util.Web;
import com.uns.util.MD5;

/** The bracelet tests' common steps: an account on the stand-in, a day's uploads, what a view draws. */
public abstract class BandTest extends ServerTest {

	@After
	public void disconnect() {
		// connect_flag is static, so a test that marks the band connected would otherwise leave it
		// set for the next test.
		MainActivity.connect_flag = false;
	}

	/** Registers an account through the app's SMS and register requests and logs its session in. */
	protected int account(long phone, String name) throws Exception {
		Result code = new Result();
		new ChcodeUtil().getChcode(phone, 0, code);
		// The register call passes the SMS code the server issued for this phone, so it waits for
		// the code request to answer first.
		waitFor(arrived(code));
		Result registered = new Result();
		new RegisterUtil().register("", name, phone, smsCode(String.valueOf(phone)), MD5.MD52String("secret"), registered);
		waitFor(arrived(registered));
		// The register result's obj carries the new user id; Web is given it and a User so that
		// later requests and screens act as this account.
		int id = (Integer) registered.obj;
		Web.setUserID(id);
		User user = new User();
		user.setUserId(id);
		user.setUserName(name);
		Web.setInfo(user);
		return id;
	}

	/** The calendar at the given hour of the day daysAgo days before today. */
	protected static Calendar day(int daysAgo, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	protected static int dayTime(Calendar c) {
		// Calendar's MONTH counts from 0, hence the +1; for example, the third of March of year Y
		// becomes Y × 10000 + 303.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Uploads one activity reading (cumulative steps, metres, met) with the app's 110006 request. */
	protected void uploadSteps(int userId, Calendar at, int steps, int metres, int met) throws Exception {
		Sport sport = new Sport();
		// The reading's time goes as whole seconds, and its day is taken from the same calendar,
		// so the two always agree.
		sport.setTime(at.getTimeInMillis() / 1000);
		sport.setStep(steps);
		sport.setDistance(metres);
		sport.setMet(met);
		ArrayList<Sport> list = new ArrayList<Sport>();
		list.add(sport);
		UploadSportsData data = new UploadSportsData();
		data.setUserId(userId);
		data.setDayTime(dayTime(at));
		data.setSportsList(list);
		Result result = new Result();
		new BraceletUtil().uploadSportsData(data, result);
		waitFor(arrived(result));
	}

	/** The texts a custom view draws at the given size. */
	protected static List<String> drawnTexts(View view, int width, int height) {
		final List<String> texts = new ArrayList<String>();
		// Only this drawText overload is recorded; the bitmap gives the canvas the requested size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		// Laying the view out first gives it its width and height before it draws.
		view.layout(0, 0, width, height);
		view.draw(canvas);
		return texts;
	}

	/** The list of the bracelet tab's page (0 sport, 1 heart) once the pager has made it. */
	protected static ListView page(final MainActivity main, int index) throws Exception {
		// FragmentPagerAdapter tags its pages with this pattern of pager id and page index.
		final String tag = "android:switcher:" + R.id.viewpager + ":" + index;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Running pending transactions lets the pager attach the page within the poll; the
				// check also needs the page's view, which exists only later than the fragment.
				main.getSupportFragmentManager().executePendingTransactions();
				Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
				return page != null && page.getView() != null;
			}
		});
		// Both pages' lists share this id.
		return (ListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.bracelet_heart_listview);
	}

	/** A view in the list's headers, rows or footers. */
	protected static View inList(ListView list, int id) {
		// With headers or footers, the ListView's adapter wraps the rows, so its positions run
		// over headers, rows and footers alike; each getView inflates a fresh view.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View found = list.getAdapter().getView(i, null, list).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		// Null when no view in the list has the id.
		return null;
	}

	/** True once the stand-in has logged the line the given number of times. */
	protected Callable<Boolean> logged(final String line, final int times) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int count = 0;
				for (String each : server.log()) {
					// Each log entry counts once, however often it contains the line, and the
					// check passes at the given count or beyond.
					count += each.contains(line) ? 1 : 0;
				}
				return count >= times;
			}
		};
	}
}
