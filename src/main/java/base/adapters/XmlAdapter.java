/*
 * Turns an adapter resource file into an XmlXAdapterUI once, in the constructor. read walks the
 * start tags of the file. XAdapter gives the layout, the row count (default 1) and the divider
 * (default true). Each BindItem appends one entry to four parallel lists, and each MapItem or
 * TransformItem extends the Transformation of the latest BindItem. After parsing, every BindItem's
 * "as" value becomes a binder through createBinder. close and flush pass straight to xAdapterUI.
 */
package base.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.BaseAdapter;

import base.com.cn.R;
import base.interfaces.Flushable;
import base.interfaces.XClosable;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * An adapter whose item layout and bindings come from an R.xml.adapter_* file:
 * <pre>
 * &lt;XAdapter x:layout="@layout/item" x:row="1" x:divider="true"&gt;
 *     &lt;BindItem x:from="field" x:to="@id/view" x:as="text|image|binder class"&gt;
 *         &lt;MapItem x:fromValue="1" x:toValue="供应"/&gt;
 *         &lt;TransformItem x:withExpression="￥%s"/&gt;
 *     &lt;/BindItem&gt;
 * &lt;/XAdapter&gt;
 * </pre>
 */
public abstract class XmlAdapter extends BaseAdapter implements XClosable, Flushable {
	protected Context mContext;
	protected XmlXAdapterUI xAdapterUI;

	public XmlAdapter(Context context, int xml) {
		mContext = context;
		xAdapterUI = read(context, xml);
	}

	static XmlXAdapterUI read(Context context, int xml) {
		XmlResourceParser parser = context.getResources().getXml(xml);
		AttributeSet set = Xml.asAttributeSet(parser);
		// These defaults stand when the file has no XAdapter tag.
		int layout = 0, row = 1;
		boolean divider = true;
		ArrayList<String> from = new ArrayList<String>();
		ArrayList<Integer> to = new ArrayList<Integer>();
		ArrayList<String> as = new ArrayList<String>();
		ArrayList<Transformation> trans = new ArrayList<Transformation>();
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Only start tags carry settings; text and end tags are skipped.
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("XAdapter".equals(name)) {
					TypedArray a = context.obtainStyledAttributes(set, R.styleable.XAdapter);
					layout = a.getResourceId(R.styleable.XAdapter_layout, 0);
					row = a.getInt(R.styleable.XAdapter_row, 1);
					divider = a.getBoolean(R.styleable.XAdapter_divider, true);
					a.recycle();
				} else if ("BindItem".equals(name)) {
					TypedArray a = context.obtainStyledAttributes(set, R.styleable.XAdapter_BindItem);
					from.add(a.getString(R.styleable.XAdapter_BindItem_from));
					to.add(a.getResourceId(R.styleable.XAdapter_BindItem_to, 0));
					as.add(a.getString(R.styleable.XAdapter_BindItem_as));
					// The null placeholder keeps trans the same length as from, to and as, so
					// index i names one BindItem; it is replaced only when a MapItem or
					// TransformItem follows.
					trans.add(null);
					a.recycle();
				} else if ("MapItem".equals(name) || "TransformItem".equals(name)) {
					// A MapItem or TransformItem before any BindItem gives last = -1, and the
					// failing get is rethrown below.
					int last = trans.size() - 1;
					if (trans.get(last) == null) {
						trans.set(last, new Transformation());
					}
					trans.get(last).add(context, set, name);
				}
			}
		} catch (Exception e) {
			// Any parse or attribute failure becomes an IllegalStateException that names the
			// resource.
			throw new IllegalStateException("bad adapter file " + context.getResources().getResourceName(xml), e);
		} finally {
			// The parser is closed whether parsing succeeded or failed.
			parser.close();
		}
		int n = from.size();
		int[] toArray = new int[n];
		Adapters.XBinder[] binders = new Adapters.XBinder[n];
		for (int i = 0; i < n; i++) {
			// A BindItem without a "to" id gets 0.
			toArray[i] = to.get(i);
			binders[i] = createBinder(context, as.get(i), trans.get(i));
		}
		return new XmlXAdapterUI(context, layout, from.toArray(new String[n]), toArray, binders, row, divider);
	}

	/**
	 * as: omitted or "text", "image", or the class name of a binder with a (Context,
	 * XTransformation) constructor.
	 */
	static Adapters.XBinder createBinder(Context context, String as, Adapters.XTransformation trans) {
		// For example, a missing "as" or "text" gives a TextBinder, "image" gives an ImageBinder,
		// and anything else is loaded as a class name.
		if (as == null || "text".equals(as)) {
			return new Adapters.TextBinder(context, trans);
		} else if ("image".equals(as)) {
			return new Adapters.ImageBinder(context, trans);
		}
		try {
			// getConstructor finds only a public (Context, XTransformation) constructor; a missing
			// class, a missing constructor or a failed cast becomes an IllegalArgumentException.
			return (Adapters.XBinder) Class.forName(as)
					.getConstructor(Context.class, Adapters.XTransformation.class)
					.newInstance(context, trans);
		} catch (Exception e) {
			throw new IllegalArgumentException("no binder " + as, e);
		}
	}

	/**
	 * A BindItem's MapItems (a value found there is replaced) then its TransformItems
	 * (String.format of the value, when there is one).
	 */
	static class Transformation implements Adapters.XTransformation {
		final HashMap<String, String> map = new HashMap<String, String>();
		final ArrayList<String> expressions = new ArrayList<String>();

		void add(Context context, AttributeSet set, String name) {
			if ("MapItem".equals(name)) {
				TypedArray a = context.obtainStyledAttributes(set, R.styleable.XAdapter_MapItem);
				map.put(a.getString(R.styleable.XAdapter_MapItem_fromValue), a.getString(R.styleable.XAdapter_MapItem_toValue));
				a.recycle();
			} else {
				TypedArray a = context.obtainStyledAttributes(set, R.styleable.XAdapter_TransformItem);
				expressions.add(a.getString(R.styleable.XAdapter_TransformItem_withExpression));
				a.recycle();
			}
		}

		@Override
		public String transform(String value) {
			// The map is applied first, then every expression in file order on the previous
			// result; for example, value "2", not in the map, with "￥%s" gives "￥2".
			if (map.containsKey(value)) {
				value = map.get(value);
			}
			// A null value (unset field, or mapped to null) skips the formatting and stays null.
			for (int i = 0; value != null && i < expressions.size(); i++) {
				value = String.format(expressions.get(i), value);
			}
			return value;
		}
	}

	@Override
	public void close() {
		xAdapterUI.close();
	}

	@Override
	public void flush() {
		xAdapterUI.flush();
	}
}
