/*
 * Draws a line chart on a Canvas. SetInfo stores the labels and data and derives the axis geometry
 * from a width and height. onDraw then draws the Y axis with dashed grid lines, the X axis with
 * ticks and labels, and lines joining consecutive data points, using YCoord to turn each value
 * into a pixel row. SetInfo must run first, because onDraw reads XLabel and YLabel.
 */
package com.solritra.wordsKY.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.Log;
import android.view.View;

public class ChartView extends View {
		
	private static String tag = "ChartView-->";
	public int XPoint = 30;// 原点的X坐标
	public int YPoint = 260;// 原点的Y坐标
	public int XScale = 55;
	public int YScale = 40;
	public int XLength = 430;// X轴的长度
	public int YLength = 240;// Y轴的长度
	public int XSmallScale = 11;
	
	private int XPointNum = 7;
	private int XSmallPointNum = 5;
	public String[] Data;// 数据
	public String Title;// 显示的标题
	public String[] XLabel;// X的刻度
	public String[] YLabel;// Y的刻度
	
	public ChartView(Context context) {
		super(context);
	}
/**
 * 设置参数
 * @param XName
 * @param Y
 * @param data
 * @param title
 * @param W
 * @param H
 */
	public void SetInfo(String[] XName, String[] Y, String[] data, String title,int W,int H) {
		XLabel  = XName;
		YLabel = Y;
		Data = data;
		Title = title;
		// Example: W=480, H=800 and five Y labels give XLength=390, YPoint=550, YLength=500,
		// YScale=100, XScale=65, XSmallScale=13. An empty Y array throws ArithmeticException.
		XLength = W - 90;
		YPoint = H - 250;
		YLength = YPoint - 50;
		YScale = YLength / YLabel.length;
		XScale = XLength / (XPointNum - 1);
		XSmallScale = XScale / XSmallPointNum;
		Log.i("tag",tag+"width:"+W);
		Log.i("tag",tag+"height:"+H);
		
	}
/**
 * 绘图
 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();// 创建画笔
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);// 具有抗锯齿效果
		paint.setColor(Color.BLACK);
		paint.setTextSize(12);

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setAntiAlias(true);
		paint1.setColor(Color.BLACK);
		paint1.setTextSize(25);
		// 虚线
		Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setColor(Color.GRAY);
		paintLine.setStrokeWidth(1);
		PathEffect effects = new DashPathEffect(new float[] { 1, 1, 1, 1 }, 1);
		paintLine.setPathEffect(effects);
		// 1.画纵轴
		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint);
		// 2.画纵坐标
		for (int i = 0; YScale * i < YLength - 10 ; i++) {	
			try{
			canvas.drawText(YLabel[i], XPoint - 22, YPoint - YScale * i + 5,
					paint);
			}catch(Exception e){
			}
			canvas.drawLine(XPoint, YPoint - YScale * i, XPoint + XLength,
					YPoint - YScale * i, paintLine);
		}
		canvas.drawLine(XPoint, YPoint - YLength, XPoint - 3, YPoint - YLength
				+ 6, paint);
		canvas.drawLine(XPoint, YPoint - YLength, XPoint + 3, YPoint - YLength
				+ 6, paint);
		// 3.画横轴
		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paint);
	
		//画横坐标以及折线
		int tag = 0;
		for (int j = 0; j < XPointNum; j++) {
			//设置日期
			canvas.drawLine(XPoint + XScale * j,
					YPoint, XPoint + XScale * j, YPoint - 5, paint);//大刻度线
			// Not guarded, so XLabel needs at least XPointNum (7) entries.
			canvas.drawText(XLabel[j], XPoint + XScale * j - 20, YPoint + 20, paint);
			// Each small tick advances one data point, so up to 35 points are plotted XSmallScale
			// pixels apart.
			for(int k=0;k<XSmallPointNum;k++){
				//画小刻度线
				canvas.drawLine(XPoint + XScale * j+XSmallScale*k, YPoint, XPoint + XScale * j+XSmallScale*k, YPoint+3, paint);
				//画小点
				try{
					//过滤非法数据
					if(tag>0){
					
						// -999 marks a value that is not an integer; the segment touching it is
						// skipped.
						if(YCoord(Data[tag-1])!=-999&&YCoord(Data[tag])!=-999){
							canvas.drawLine(XPoint + (tag-1)*XSmallScale, YCoord(Data[tag-1]),
									XPoint + XSmallScale*tag,YCoord(Data[tag]), paint);	
						}
					}
					canvas.drawCircle(XPoint + XSmallScale*tag, YCoord(Data[tag]),2, paint);
					// Once Data runs out, the exception jumps past this increment, so no later
					// points are drawn.
					tag++;
				}catch(Exception e){
				}
			}
		}
		// 4.箭头
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6,
				YPoint - 3, paint);
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6,
				YPoint + 3, paint);
		//设置
		paint.setTextSize(16);

	}
	/**
	 * 坐标的转换
	 * @param x0
	 * @return
	 */
	private int YCoord(String x0){
		int x = -999;
		try{
			x = Integer.parseInt(x0);
			// Values are scaled so that YLabel[1] sits one YScale step above the origin. Example:
			// YLabel[1]="20", YScale=100, YPoint=550 and value 40 give 550-4000/20=350. A value
			// that is not an integer returns -999.
			x = (YPoint - YScale*x / (Integer.parseInt(YLabel[1])));
		}catch(Exception e){
			
		}
		
		return x;
	}
}
