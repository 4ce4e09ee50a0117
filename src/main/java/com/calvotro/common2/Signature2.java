package com.calvotro.common2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A signature as strokes of points in view pixels, as SignatureView2 records them. transform fits
 * it into a view of another size, centred, and leftAlign moves it to the left edge.
 */
public class Signature2 implements Parcelable {

  public static class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
      this.x = x;
      this.y = y;
    }
  }

  public static class Stroke {
    public List<Point> points = new ArrayList<Point>();

    public int size() {
      return points.size();
    }
  }

  public List<Stroke> strokes = new ArrayList<Stroke>();

  public Signature2() {
  }

  public void startStroke(int x, int y) {
    strokes.add(new Stroke());
    addToStroke(x, y);
  }

  public void addToStroke(int x, int y) {
    // A stroke must be started first. With none, getLastStroke is null and this throws.
    getLastStroke().points.add(new Point(x, y));
  }

  public Stroke getLastStroke() {
    return strokes.isEmpty() ? null : strokes.get(strokes.size() - 1);
  }

  public boolean isEmpty() {
    return strokes.isEmpty();
  }

  /**
   * Scales the strokes to fit width x height, keeping their proportions, and centres them. A
   * signature that already fits is only scaled up when expand is set.
   */
  public void transform(int width, int height, boolean expand) {
    int[] bounds = bounds();
    if (bounds == null) {
      return;
    }
    // At least 1, so a single point or a straight line does not divide by zero.
    int signatureWidth = Math.max(1, bounds[2] - bounds[0]);
    int signatureHeight = Math.max(1, bounds[3] - bounds[1]);
    // The smaller factor keeps proportions. 200x50 into 400x400 gives min(2, 8) = 2.
    float scale = Math.min((float) width / signatureWidth, (float) height / signatureHeight);
    if (!expand) {
      scale = Math.min(scale, 1f);
    }
    // This centres the scaled box. In that example left is (400 - 200*2)/2 = 0 and top is (400 -
    // 50*2)/2 = 150.
    float left = (width - signatureWidth * scale) / 2;
    float top = (height - signatureHeight * scale) / 2;
    for (Stroke stroke : strokes) {
      for (Point p : stroke.points) {
        p.x = Math.round(left + (p.x - bounds[0]) * scale);
        p.y = Math.round(top + (p.y - bounds[1]) * scale);
      }
    }
  }

  /**
   * Moves the strokes left so that the leftmost point is at x = 0.
   */
  public void leftAlign() {
    int[] bounds = bounds();
    if (bounds == null) {
      return;
    }
    for (Stroke stroke : strokes) {
      for (Point p : stroke.points) {
        // The bounds were taken before any move, so every point shifts by the same minX.
        p.x -= bounds[0];
      }
    }
  }

  /** {minX, minY, maxX, maxY} of all points, or null without points. */
  private int[] bounds() {
    int[] bounds = null;
    for (Stroke stroke : strokes) {
      for (Point p : stroke.points) {
        if (bounds == null) {
          bounds = new int[] {p.x, p.y, p.x, p.y};
        } else {
          bounds[0] = Math.min(bounds[0], p.x);
          bounds[1] = Math.min(bounds[1], p.y);
          bounds[2] = Math.max(bounds[2], p.x);
          bounds[3] = Math.max(bounds[3], p.y);
        }
      }
    }
    return bounds;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The stroke count, then for each stroke its point count and its points as x, y pairs.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(strokes.size());
    for (Stroke stroke : strokes) {
      dest.writeInt(stroke.points.size());
      for (Point p : stroke.points) {
        dest.writeInt(p.x);
        dest.writeInt(p.y);
      }
    }
  }

  public static final Parcelable.Creator<Signature2> CREATOR = new Parcelable.Creator<Signature2>() {
    @Override
    public Signature2 createFromParcel(Parcel in) {
      Signature2 signature = new Signature2();
      // This reads back exactly the layout writeToParcel writes, so the two must change together.
      for (int strokes = in.readInt(); strokes > 0; strokes--) {
        Stroke stroke = new Stroke();
        for (int points = in.readInt(); points > 0; points--) {
          // Java evaluates arguments left to right, so x is read before y.
          stroke.points.add(new Point(in.readInt(), in.readInt()));
        }
        signature.strokes.add(stroke);
      }
      return signature;
    }

    @Override
    public Signature2[] newArray(int size) {
      return new Signature2[size];
    }
  };
}
