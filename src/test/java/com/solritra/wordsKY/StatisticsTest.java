/*
 * Checks the learning-statistics screen for one signed-in account. First, with no records, it
 * checks that only a toast appears and the chart layout stays empty. It then adds one record for
 * an older date directly in the LearnStatistics table and one through DBWord.LearnStatistics,
 * reopens the screen, and checks the ChartView's data, labels, title and background, and that it
 * draws.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import com.solritra.wordsKY.activity.Statistics;
import com.solritra.wordsKY.core.TimeManage;
import com.solritra.wordsKY.db.DBUserHelper;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.view.widget.ChartView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
	}

	/** Nothing learned yet: the toast; then words learned 3 days ago and today: the cumulative 30-day chart. */
	@Test
	public void chart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String email = Device.signIn("stats@example.com");
		Statistics screen = Robolectric.buildActivity(Statistics.class).setup().get();
		assertEquals("你学习时间还不够，抓紧学习哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.layout_statistics)).getChildCount());

		// The row is written straight into the table so it can carry the date at index 26 of
		// TimeManage.dateList() rather than the current one.
		SQLiteDatabase db = new DBUserHelper(context).getWritableDatabase();
		db.execSQL("INSERT INTO LearnStatistics(l_date,t_num,email) VALUES (?,5,?)",
				new Object[] { TimeManage.dateList().get(26), email });
		db.close();
		DBWord.LearnStatistics(context, email, "9", 0);	// as a passed unit test records it
		screen = Robolectric.buildActivity(Statistics.class).setup().get();
		ViewGroup layout = screen.findViewById(R.id.layout_statistics);
		// The chart is taken as the last child added to the layout.
		ChartView chart = (ChartView) layout.getChildAt(layout.getChildCount() - 1);
		// The values are cumulative: 0 before the older record, 5 from index 26 on, and 5 + 9 = 14
		// at index 29, where the second record is added.
		assertEquals("[0, 5, 5, 5, 14]", Arrays.toString(Arrays.copyOfRange(chart.Data, 25, 30)));
		// The first Y label is empty and the others rise by 10 up to 50, above the largest value
		// of 14.
		assertEquals("[, 10, 20, 30, 40, 50]", Arrays.toString(chart.YLabel));
		assertEquals(TimeManage.getXShowDateList()[6], chart.XLabel[6]);
		assertEquals("近30日单词总量变化趋势", chart.Title);
		assertEquals(Color.WHITE, ((ColorDrawable) ((View) layout.getParent()).getBackground()).getColor());
		// Drawing onto a 480x800 bitmap runs ChartView.draw on the real data; this step fails only
		// if drawing throws.
		chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}
}
