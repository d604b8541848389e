package com.elrolin.kbs.core.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Makes marker icons from drawables, turned by a rotation of the content and of the whole icon.
 */
public class MarkerMutator {

  private Context context;
  private int rotation;
  private int contentRotation;

  public MarkerMutator(Context context) {
    this.context = context;
  }

  public void setRotation(int degrees) {
    rotation = degrees;
  }

  public void setContentRotation(int degrees) {
    contentRotation = degrees;
  }

  /**
   * The drawable, with the text written over it when the text is not empty, turned by the content
   * rotation and then by the rotation.
   */
  public Bitmap makeIcon(String text, int drawableRes) {
    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableRes);
    if (text != null && text.length() > 0) {
      icon = icon.copy(Bitmap.Config.ARGB_8888, true);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(Color.BLACK);
      paint.setTextAlign(Paint.Align.CENTER);
      new Canvas(icon).drawText(text, icon.getWidth() / 2f, icon.getHeight() / 2f, paint);
    }
    return rotate(rotate(icon, contentRotation), rotation);
  }

  /**
   * The point of the icon that sits on the marker's position: the bottom centre of the unturned
   * icon, turned with it.
   */
  public float getAnchorU() {
    return (float) (0.5 - 0.5 * Math.sin(Math.toRadians(rotation)));
  }

  public float getAnchorV() {
    return (float) (0.5 + 0.5 * Math.cos(Math.toRadians(rotation)));
  }

  private static Bitmap rotate(Bitmap bitmap, int degrees) {
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }
}
