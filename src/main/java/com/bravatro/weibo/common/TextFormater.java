package com.bravatro.weibo.common;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravatro.weibo.Const;
import com.bravatro.weibo.HomePageAct;
import com.bravatro.weibo.PublicVideosAct;
import com.bravatro.weibo.R;
import com.bravatro.weibo.config.MyEnvironment;

import java.util.HashMap;
import java.util.Map;

public class TextFormater
{
	/**
	 * Shared instance, created by the first call to either static entry point.
	 */
	static TextFormater	_textFormater;
	TextView			mTextView;
	/**
	 * Working text buffer; each pass that finds something replaces it with its rewritten HTML.
	 */
	char[]				mData;
	/**
	 * Set by a pass that rewrote mData; emotionToImg also reads it to learn whether mData already
	 * holds escaped markup.
	 */
	boolean				mDataChanged;

	/**
	 * Maps resource id to emotion name; built on the first input conversion.
	 */
	Map<Integer, String> mapResDes;
	/**
	 * Maps emotion name to resource id; built on the first output formatting.
	 */
	Map<String, Integer> mapDesRes;
	
	HtmlImageGetter imageGetter = new HtmlImageGetter();
	
	
	private TextFormater()
	{
	}

	public static void formatOutput(TextView textView, String data, boolean isCloseLink)
	{
		// Null or empty text is shown as given, and the shared instance is never touched.
		if (data == null || data.length() == 0)
		{
			textView.setText(data);
			return;
		}
		if (_textFormater == null)
			_textFormater = new TextFormater();
		_textFormater.mTextView = textView;
		_textFormater.mData = data.toCharArray();
		// output returns false when no mention, topic or emotion was found, and then the raw text
		// is shown unparsed.
		if (!_textFormater.output(isCloseLink))
			textView.setText(data);
	}

	public static String fromatInput(EditText text)
	{
		if (_textFormater == null)
			_textFormater = new TextFormater();

		// Html.toHtml encodes characters as numeric entities and emotion images as img tags, and
		// the next two steps undo both.
		String data = Html.toHtml(text.getText());
		try
		{
			data =  _textFormater.unicodeToGBK(data);
			data =  _textFormater.imgTagToEmotion(data);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Only the text inside the first paragraph pair is kept; with no such pair the whole
		// string is returned.
		int start = data.indexOf("<p>");
		int end = data.indexOf("</p>");
		
		if (start!= -1 && end > start)
		{
			data = data.substring(start+3, end);
		}
		return data;
	}

	/**
	 * Replaces each decimal numeric entity with its character. After "&#" the scan jumps past the
	 * first two digits, and a ';' found fewer than 7 places after the digits' start ends the
	 * entity. For example, "&#20320;" has its digits at offset 2 and its ';' at offset 7, so
	 * "20320" is parsed and appended as one code point.
	 */
	private String unicodeToGBK(String data)
	{
		data = data.replace("&nbsp;", " ");
		char[] str = data.toCharArray();
		
		StringBuilder sBuilder = new StringBuilder();
		int start = 0;
		int startID = -1;
		for (int i = 0, j = str.length; i < j; i++)
		{
			if (str[i] == '&' && i + 4 < j && str[i+1] == '#')
			{
				sBuilder.append(str, start, i - start);
				
				start = i;
				startID = i + 2;
				i = startID + 2;
			}
			else if (str[i] ==';' && startID != -1 && i - startID < 7)
			{
				sBuilder.appendCodePoint(Integer.parseInt(String.copyValueOf(str, startID, i - startID)));
				start = i + 1;
				startID = -1;
			}
		}
		// Copies the text after the last entity; an "&#" with no closing ';' is copied here as
		// plain text from its '&'.
		if (str.length > start)
			sBuilder.append(str, start, str.length - start);
		return sBuilder.toString();
	}
	
	/**
	 * Turns each 22-character img tag, with quotes at offsets 9 and 20 and '>' at offset 21, back
	 * into "[name]". The ten characters between the quotes are parsed as the resource id and
	 * looked up in mapResDes. Other tags are copied as text.
	 */
	private String imgTagToEmotion(String data)
	{
//		<img src="XXXXXXXXXX"> with a ten-digit resource id
		if (mapResDes == null)
			initMapResDes();
		
		char[] str = data.toCharArray();
		
		StringBuilder sBuilder = new StringBuilder();
		int start = 0;
		for (int i = 0, j = str.length; i < j; i++)
		{
			if (str[i] == '<')
			{
				if (i + 21 < j && str[i+9] == '"' && str[i+20] == '"' && str[i+21] == '>')
				{
					if (i > start)
						sBuilder.append(str, start, i - start);
					
					String key = String.copyValueOf(str, i+10, 10);
					String des = mapResDes.get(Integer.parseInt(key));
					sBuilder.append("[").append(des).append("]");
					
					// Resume copying just after the tag's closing '>'.
					start = i + 22;
				}
			}
		}
		if (str.length > start)
		{
			sBuilder.append(str, start, str.length - start);
		}
		return sBuilder.toString();
	}
	
	private boolean output(boolean isCloseLink)
	{
		mDataChanged = false;
		toDoLink(isCloseLink);
		emotionToImg();
		
		if (mDataChanged)
		{
			// Clickable mode swaps the plain URL spans for MyURLSpan; otherwise the fonts and
			// links are kept as Html.fromHtml renders them.
			if(isCloseLink)
				addClickUrlSpan();
			else
				mTextView.setText(Html.fromHtml(String.valueOf(mData), imageGetter, null));
		}
		return mDataChanged;
	}
	
	/**
	 * Parses mData and replaces every URLSpan with a MyURLSpan over the same range, so a tap opens
	 * an in-app screen instead of a URL; LinkMovementMethod is what lets the spans receive clicks.
	 */
	private void addClickUrlSpan()
	{
		
		CharSequence text = Html.fromHtml(String.valueOf(mData),imageGetter, null); 
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		int end = text.length();
		Spannable sp = (Spannable) text;
		URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

		SpannableStringBuilder style = new SpannableStringBuilder(text);
		for (URLSpan url : urls)
		{
			MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
			style.removeSpan(url);
			style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mTextView.setText(style);
	}
		
	/**
	 * Replaces every "[name]" whose name has 1 to 5 characters with an img tag for its drawable.
	 * For example, "[ab]" has '[' at 0 and ']' at 3, so the key is "ab". A later '[' restarts the
	 * match, and longer runs stay as text. Names missing from mapDesRes get the face_lvye
	 * drawable.
	 */
	private void emotionToImg()
	{
		if (mapDesRes == null)
			initMapDesRes();
		char[] str = mData;
		boolean rawText = !mDataChanged;
		int startID = -1;

		StringBuilder sbBuilder = null;
		int preIndex = 0;
		for (int i = 0, j = str.length; i < j; i++)
		{
			if (str[i] == '[')
				startID = i;
			else if (str[i] == ']' && i > startID + 1 && startID != -1)
			{
				if (i - startID > 6)
				{
					startID = -1;
					continue;
				}
				if (sbBuilder == null)
					sbBuilder = new StringBuilder();
				
				if (startID > preIndex)
					appendText(sbBuilder, str, preIndex, startID - preIndex, rawText);
				
				String key = String.valueOf(str, startID + 1, i - startID - 1);
				Integer resId = mapDesRes.get(key);
				if (resId == null)
					resId = R.drawable.face_lvye;
				sbBuilder.append("<img src='").append(resId).append("'/>");
				preIndex = i + 1;
			}
		}
		// preIndex stays 0 until something matches, so the text after the last match is appended
		// only when a replacement was made.
		if (str.length > preIndex && preIndex != 0)
		{
			appendText(sbBuilder, str, preIndex, str.length - preIndex, rawText);
		}
		if (sbBuilder != null)
		{
			mData = sbBuilder.toString().toCharArray();
			mDataChanged = true;
		}
	}

	private void toDoLink(boolean isCloseLink)
	{
		// marks @nick and #topic# as links or colored text
		char[] str = mData;
		char ch;

		int startID = -1;
		int startTagID = -1;

		StringBuilder sbBuilder = null;
		int preIndex = 0;
		boolean tailIsInclue = false;
		for (int i = 0, j = str.length; i < j; i++)
		{
			ch = str[i];

			if (startID == -1)
			{
				if (ch == '@' || ch == '#')
				{
					startID = i;
					if (ch == '#') startTagID = i;
				}
				continue;
			}
			
			if (ch >= '0' && ch <= '9' || //Digit
					ch >= 'A' && ch <= 'z' || //English
					ch >= 0x4e00 && ch <= 0x9fa5 //Chinese
			)
			{
				// A mention that reaches the end of the text keeps its last character, since no
				// terminator follows it.
				if (i == j - 1 && startTagID == -1) tailIsInclue = true;
				else continue;
			}
			// a topic only ends at the closing '#'
			if (startTagID != -1 && ch != '#')
			{
				continue;
			}
			if (i - startID < 3 || i - startID > 31)
			{
				startTagID = startID = -1;
				continue;
			}
			
			
			if (sbBuilder == null)
				sbBuilder = new StringBuilder();
			
			if (startID > preIndex)
				appendText(sbBuilder, str, preIndex, startID - preIndex, true);
			
			// Step back so a mention excludes its terminator, which the next iteration scans
			// again, for instance as the start of another '@'.
			if (!tailIsInclue && startTagID == -1) i = i - 1;
			
			if (isCloseLink)
			{
				// The href carries the marked text itself, and MyURLSpan reads that text to choose
				// a screen.
				sbBuilder.append("<a  href=\"");
				appendText(sbBuilder, str, startID, i - startID + 1, true);
				sbBuilder.append("\">");
				appendText(sbBuilder, str, startID, i - startID + 1, true);
				sbBuilder.append("</a>");
			}
			else
			{
				sbBuilder.append("<font color=#4777ac>");
				appendText(sbBuilder, str, startID, i - startID + 1, true);
				sbBuilder.append("</font>");
			}
			preIndex = i + 1;

			startTagID = startID = -1;
		}
		if (str.length > preIndex && preIndex != 0)
		{
			appendText(sbBuilder, str, preIndex, str.length - preIndex, true);
		}
		if (sbBuilder != null)
		{
			mData = sbBuilder.toString().toCharArray();
			mDataChanged = true;
		}
	}

	/**
	 * Copies a range, escaping '<', '>' and '"' when asked, so user text cannot form tags or end
	 * the quoted href.
	 */
	private static void appendText(StringBuilder sb, char[] str, int offset, int count, boolean escape)
	{
		if (!escape)
		{
			sb.append(str, offset, count);
			return;
		}
		for (int k = offset, end = offset + count; k < end; k++)
		{
			char c = str[k];
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '"')
				sb.append("&quot;");
			else
				sb.append(c);
		}
	}

	private void initMapDesRes()
	{
		// EMOTION_DES and EMOTION_RES are parallel arrays read at the same index; a repeated name
		// keeps the last id.
		mapDesRes = new HashMap<String, Integer>(Const.EMOTION_DES.length);
		for(int i = 0, j = Const.EMOTION_DES.length; i<j; i++)
		{
			mapDesRes.put(Const.EMOTION_DES[i], Const.EMOTION_RES[i]);
		}
	}
	
	private void initMapResDes()
	{
		mapResDes = new HashMap<Integer,String>(Const.EMOTION_DES.length);
		for(int i = 0, j = Const.EMOTION_DES.length; i<j; i++)
		{
			mapResDes.put(Const.EMOTION_RES[i], Const.EMOTION_DES[i]);
		}
	}
	private class MyURLSpan extends ClickableSpan
	{

		private String mUrl;

		MyURLSpan(String url)
		{
			mUrl = url;
		}

		@Override
		public void onClick(View widget)
		{
			// Values shorter than 3 characters are ignored.
			if (mUrl == null || mUrl.length() < 3) return;
			
			if (mUrl.charAt(0) == '@')
			{
				Intent intent = new Intent(mTextView.getContext(), HomePageAct.class);
				intent.putExtra("Nick", mUrl.substring(1, mUrl.length()));
				mTextView.getContext().startActivity(intent);
			}
			else if (mUrl.charAt(0) == '#')
			{
				char tail = mUrl.charAt(mUrl.length() - 1);
				// A '#' value without a closing '#' does nothing.
				if (tail == '#')
				{
					Intent intent = new Intent(mTextView.getContext(), PublicVideosAct.class);
					intent.putExtra("VideoType", 2).putExtra("Title", mUrl).putExtra("TopicKey", mUrl.substring(1, mUrl.length()-1));
					mTextView.getContext().startActivity(intent);
				}
			}
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setUnderlineText(true);
			ds.setColor(Color.parseColor("#4777ac"));
		}

	}
	
	
	/**
	 * Parses the img src as an integer drawable id and sizes the drawable to its intrinsic bounds
	 * so Html can lay it out. Any failure, such as a non-numeric src, yields the transparent color
	 * resource instead. MyEnvironment.context must already be set.
	 */
	public static class HtmlImageGetter implements Html.ImageGetter
	{
		@Override
		public Drawable getDrawable(String source)
		{
			try {
				int res_id = Integer.parseInt(source);
				Resources res = MyEnvironment.context.getResources();
				Drawable d = res.getDrawable(res_id);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return  d;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return MyEnvironment.context.getResources().getDrawable(R.color.transparent);
		}
	}
}
