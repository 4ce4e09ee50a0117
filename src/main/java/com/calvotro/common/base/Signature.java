/*
 * Records a signature as a list of strokes, each stroke a list of [x, y] integer pairs with
 * negative coordinates clamped to 0. Drawing code calls startStroke() to open a stroke and
 * addToStroke() to extend the newest one. formatSignature4() flattens all strokes into one
 * delimited string. The Parcelable members let the whole structure pass between Android
 * components, with Signature writing its strokes as a typed list and each Stroke writing its list
 * of points.
 */
package com.calvotro.common.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.util.Utils;
import com.calvotro.common2.Signature2;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class Signature implements Parcelable {

	public List<Stroke> strokes;

	public Signature() {
		strokes = new Vector<Stroke>();
	}
	
	public Signature(Signature2 s2) {
		this();
		// Copies each Signature2 stroke point by point through addPoint, so negative values are
		// clamped here too.
		for(Signature2.Stroke s2s : s2.strokes) {
			Stroke s = new Stroke();
			for(Signature2.Point p : s2s.points) {
				s.addPoint(p.x,p.y);
			}
			strokes.add(s);
		}
	}

	public void startStroke(int x, int y) {
		strokes.add(new Stroke(x, y));
	}

	public void addToStroke(int x, int y) {
		// Extends only the newest stroke; when no stroke has been started, the Vector throws on
		// index -1 and the point is logged and dropped rather than starting a new stroke.
		try {
			strokes.get(strokes.size()-1).addPoint(x,y);
		} catch(ArrayIndexOutOfBoundsException ex) {
			ALog.e(this,"array index in addToStroke");
		}
	}

	public static class Stroke implements Parcelable {
		public List<List<Integer>> points;
		
		public Stroke() {
			points = new Vector<List<Integer>>();
		}
		
		public Stroke(int x, int y) {
			points = new Vector<List<Integer>>();
            x = x < 0 ? 0 : x;
            y = y < 0 ? 0 : y;
            List<Integer> pt = Utils.asList(x, y);
            points.add(pt);
		}

		public void addPoint(int x, int y) {
            x = x < 0 ? 0 : x;
            y = y < 0 ? 0 : y;

            List<Integer> pt = Utils.asList(x, y);
            points.add(pt);
		}
		
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("stroke{");
			for(List<Integer> pt : points) {
				sb.append(String.format(Locale.US,"[%d,%d],",pt.get(0),pt.get(1)));
			}
			sb.append("}");
			return sb.toString();
		}

        public Stroke(Parcel in) {
            points = new Vector<List<Integer>>();
            // Reads back the list written by writeToParcel, passing no class loader for its
            // elements.
            in.readList(points, null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeList(points);
        }

        public static final Creator<Stroke> CREATOR = new Creator<Stroke>() {
            public Stroke createFromParcel(Parcel in) {
                return new Stroke(in);
            }

            public Stroke[] newArray(int size) {
                return new Stroke[size];
            }
        };
	}

	public void clear() {
		strokes.clear();
	}
	
	/**
	 * Construct a string in PIN4 format
	 * @return String representing this Signature in PIN4 format
	 */
	public String formatSignature4() {
        StringBuilder signature = new StringBuilder();

        // Example: one stroke with points (3,4) and (5,6) becomes "3,4^5,6^0,65535^", then loses
        // its last caret and gains "~", giving "3,4^5,6^0,65535~"; with no strokes the result is
        // just "~".
        for (Stroke stroke : strokes) {
            List<List<Integer>> points = stroke.points;
            for (List<Integer> pt : points) {
                signature.append(pt.get(0) + "," + pt.get(1) + "^");
            }
            //seperator ,pen-up (65535)
            signature.append("0,65535");
            signature.append("^");
        }

        // drop the trailing separator
        if (signature.length() > 0) {
            signature.deleteCharAt(signature.length() - 1);
        }
        signature.append("~");

        // Return the String for signature in Pin4 Format
        return signature.toString();
    }
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Signature{");
		for(Stroke s : strokes) {
			sb.append(s.toString());
		}
		sb.append("}");
		return sb.toString();
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(strokes);
    }

    public static final Creator<Signature> CREATOR = new Creator<Signature>() {
        public Signature createFromParcel(Parcel in) {
            return new Signature(in);
        }

        public Signature[] newArray(int size) {
            return new Signature[size];
        }
    };

    public Signature(Parcel in) {
        strokes = new Vector<Stroke>();
        // Must read exactly what writeToParcel wrote; each stroke is rebuilt through
        // Stroke.CREATOR.
        in.readTypedList(strokes, Stroke.CREATOR);
    }
}
