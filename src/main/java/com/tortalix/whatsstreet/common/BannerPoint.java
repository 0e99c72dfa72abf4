/*
 * Draws a row of square indicator points across the middle of an ImageView and sets the result as
 * the view's background. The bitmap matches the view's current size, and the point whose 1-based
 * position equals curPoint is red while the rest are white.
 */
package com.tortalix.whatsstreet.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BannerPoint {

    //画第几个点，定义点的数量，每个点的大小，画到那个imgeView上
    public void drawBannerPoint(int pointCount,int curPoint,int pointSize,ImageView imageView )
    {

        // Uses the view's measured size, so the view must already be laid out; createBitmap
        // rejects a zero width or height.
        int left = getStartLeft(imageView.getWidth(),imageView.getHeight(),pointCount,curPoint,pointSize) ;
        int top = imageView.getHeight()/2;

        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(),imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);
        canvasTemp.drawColor(Color.TRANSPARENT);//画布透明
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        for ( int i=1;i<=pointCount ;i++)
        {
            if(i==curPoint)
            {     paint.setColor(Color.RED);
            }
            else{
                paint.setColor(Color.WHITE);
            }
            // Each square spans 2*pointSize around its centre, so pointSize 5 at left 40 covers 35
            // to 45, and stepping by 4*pointSize leaves a 2*pointSize gap before the next one.
            canvasTemp.drawRect (left-pointSize,top-pointSize ,left +pointSize,top+pointSize, paint);
            left =left+pointSize*4;
        }

        Drawable drawable = new BitmapDrawable(bitmap);
        imageView.setBackgroundDrawable(drawable);
    }

    //根据你点的数量，画的位置计算开始的left位置
    private int getStartLeft(int width,int height,int pointCount,int curPoint,int pointSize ){
        // points are 2*pointSize wide, 4*pointSize apart, and left is the first point's centre
        int fullWidth = pointSize* 4*pointCount-pointSize*2;
        // Example: width 200, three points and pointSize 5 give fullWidth 50 and left 80, so the
        // centres are 80, 100 and 120 and the edges 75 and 125 sit evenly around 100.
        int left = (width- fullWidth)/2+pointSize;
        return left;
    }
}
