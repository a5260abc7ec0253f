/*
 * Turns bracket markup into a list of PZText items for FMTextView. parseFMCode splits the source
 * with FM_SPILTAGS into plain runs and tag tokens. Plain runs go through the inherited
 * dealExpression. Each tag token becomes one PZText whose type, key and content come from
 * getFMAttr, getFMContent or getFMFace. One shared instance is created on the first getInstance
 * call, and each parse builds a fresh list.
 */
package com.weltaren.framework.view.textView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.ui.richtext.PZText;
import com.calrito.lib.ui.richtext.PZTextViewHelper;
import com.calrito.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FMTextViewHelper extends PZTextViewHelper {
    private FMTextViewHelper() {
    }

    // Splits text into plain runs, [tag=attr]content[/tag] blocks, [hr/] and [:face] tokens
    public static String FM_SPILTAGS = "[^\\[\\]]+|\\[(img|quote|at|spell|center)(=[^\\]\\[]+)?\\]([^\\[\\]]+)\\[\\/(img|quote|at|spell|center)\\]|\\[hr\\/\\]|\\[:[^\\[\\]]+\\]";
    /**
     * parseFMCode tests tokens with matches(), so a token counts as a tag only when the whole of
     * it runs from [ to ].
     */
    public static String FM_TAG = "\\[(?:.|\\s)*?\\]";

    public static FMTextViewHelper instance;

    public static FMTextViewHelper getInstance() {
        if (instance == null) {
            instance = new FMTextViewHelper();
        }
        return instance;
    }

    public List<PZText> parseFMCode(Context context,String source)
    {
        List<PZText>dataList = new ArrayList<>();
        // Characters that fit no alternative are skipped by find(), so "a[b" gives the runs "a"
        // and "b" and the lone bracket is dropped.
        Matcher matcher = Pattern.compile(FM_SPILTAGS).matcher(source);
        while (matcher.find())
        {
            String token = matcher.group();
            // For "hi [at=42]bob[/at]", "hi " is a plain run and goes to dealExpression, while the
            // second token is a tag.
            if(token.matches(FM_TAG)) {
                PZText text = new PZText();
                if(token.startsWith("[:")) {
                    text.setClickable(false);
                    text.setType(10);
                    String faceName=getFMFace(token);
                    text.setKey(faceName);
                    // "[:smile]" gives the key ":smile" and looks up the mipmap "emoji_smile" in
                    // the app's package, with every colon removed from the name.
                    String fileName = "emoji_"+faceName.replaceAll(":", "");
                    int resID = CommonUtil.getResources().getIdentifier(fileName, "mipmap", context.getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(CommonUtil.getResources(), resID);
                    // A null bitmap is only logged, and the item is still added carrying it.
                    if (bitmap==null){
                        LogUtil.logI("bitmap 为空");
                    }
                    text.setFaceBmp(bitmap);
                    dataList.add(text);
                }else if(token.startsWith("[img")){
                    text.setClickable(false);
                    text.setType(11);
                    String url = getFMContent(token);
                    String attr = getFMAttr(token, "img");
                    if(!StringUtil.isNullOrEmpty(attr)){
                        String[] attrs = attr.split(",");
                        // Size is set only when there are exactly two parts, e.g.
                        // "[img=300,200]u[/img]" gives width 300 and height 200. From a part that
                        // is no number on, the size stays unset and the image is still added.
                        if(attrs.length==2){
                            try {
                                text.setTargetWidth(Float.valueOf(attrs[0]));
                                text.setTargetHeight(Float.valueOf(attrs[1]));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    text.setFillType(0);
                    text.setMargin(0);
                    text.setKey(url);
                    text.setContent(url);
                    dataList.add(text);
                }else if(token.startsWith("[at")){
                    // "[at=42]bob[/at]" gives key "42" and content "bob". This is the only kind of
                    // item made clickable.
                    text.setClickable(true);
                    text.setType(2);
                    String username = getFMContent(token);
                    String uid = getFMAttr(token,"at");
                    text.setKey(uid);
                    text.setContent(username);
                    dataList.add(text);
                }else if(token.startsWith("[center")){
                    text.setClickable(false);
                    text.setType(12);
                    String centerTxt = getFMContent(token);
                    text.setContent(centerTxt);
                    dataList.add(text);
                }else if(token.startsWith("[hr")){
                    text.setClickable(false);
                    text.setType(13);
                    dataList.add(text);
                }else if(token.startsWith("[spell")){
                    text.setClickable(false);
                    text.setType(14);
                    String spell = getFMContent(token);
                    // For spell, the attribute becomes the key and the inner text the content.
                    // Center and quote keep only the inner text, and hr carries only its type.
                    String spell_id = getFMAttr(token,"spell");
                    text.setKey(spell_id);
                    text.setContent(spell);
                    dataList.add(text);
                }else if(token.startsWith("[quote")){
                    text.setClickable(false);
                    text.setType(15);
                    String quote = getFMContent(token);
                    text.setContent(quote);
                    dataList.add(text);
                }
            }else{
                try
                {
                    // If dealExpression throws, that run adds nothing and parsing goes on with the
                    // next token.
                    dataList.addAll(dealExpression(context,token));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return dataList;
    }

    /**
     * Returns the text after "element=" up to the next ], taking the last match, or "" when there
     * is none. For example, "[img=300,200]u[/img]" with "img" gives "300,200". element goes into
     * the pattern as is.
     */
    public String getFMAttr(String source, String element) {
        String result = "";
        String reg = "\\["+ element +"=(.*?)\\]";
        Matcher m = Pattern.compile(reg).matcher(source);
        while (m.find()) {
            result = m.group(1);
        }
        return result;
    }

    /**
     * Returns the last run of text between ] and [, or "" when there is none. "[quote]hi[/quote]"
     * gives "hi", while "[hr/]" gives "".
     */
    public String getFMContent(String source) {
        String result = "";
        String reg = "\\]([^\\[\\]]+)\\[";
        Matcher m = Pattern.compile(reg).matcher(source);
        while (m.find()) {
            result = m.group(1);
        }
        return result;
    }

    /**
     * Returns the bracketed text from its leading colon up to ], keeping the colon, so "[:smile]"
     * gives ":smile". If nothing matches, it returns "".
     */
    public String getFMFace(String source){
        String result = "";
        String reg = "\\[(:.*?)\\]";
        Matcher m = Pattern.compile(reg).matcher(source);
        while (m.find()) {
            result = m.group(1);
        }
        return result;
    }

}
