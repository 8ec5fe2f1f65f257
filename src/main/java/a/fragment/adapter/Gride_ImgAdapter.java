/*
 * Grid adapter for icon-and-label cells. A cell shows an iconfont glyph when iconRes is given,
 * otherwise a picture from picRes; iconRes wins if both are set. iconRes[0] and iconRes[1] are ids
 * of string arrays holding glyph codes and color strings, read by position at bind time. In
 * consult mode (Configs.isConsult) each cell also gets padding, a white rounded background and a
 * smaller label font.
 */
package a.fragment.adapter;

import a.law12348.App;
import a.law12348.IconfontView;
import a.law12348.R;
import a.util.Configs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//图片的
public class Gride_ImgAdapter  extends BaseAdapter {
    private static LayoutInflater inflater=null;
    private Context activity;
    /**
     * picRes holds drawable ids by position. iconRes holds string-array ids: [0] for glyph codes,
     * [1] for colors.
     */
    private int[] picRes,iconRes;
    /**
     * Labels; their length sets the cell count.
     */
    private String[] data;
    public Gride_ImgAdapter(Context a, String[] data, int[] picRes, int[] iconRes) {
        activity = a;
        this.data=data;
        this.picRes=picRes;
        this.iconRes=iconRes;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        if (data==null)
            return 0;
        else
            return data.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)//inflate
            vi = inflater.inflate(R.layout.grideitem, null);

        if(null !=iconRes){//全用iconfont，无则不要
            IconfontView iv_icon=vi.findViewById(R.id.icon);
            iv_icon.setVisibility(View.VISIBLE);
//            icon
            if(0< iconRes.length){
               // Glyph codes are reloaded from resources on every bind. For a position past the
               // end of the array, the glyph is left unset.
               String[] iconCodes= activity.getResources().getStringArray(iconRes[0]);
               if(position< iconCodes.length)
                   iv_icon.setText(iconCodes[position]);
            }
//            icon颜色
            if(1< iconRes.length){
                String[] ac= activity.getResources().getStringArray(iconRes[1]);
                // Colors are parsed with Color.parseColor, so each entry must be a valid color
                // string.
                if(position<ac.length)
                    iv_icon.setTextColor(Color.parseColor(ac[position]));
            }

        }
        else  if(null !=picRes) {// 图片的
            ImageView iv_pic=vi.findViewById(R.id.ItemImage);
            iv_pic.setVisibility(View.VISIBLE);

            // Missing pictures fall back to the first one: with 3 pictures, position 5 uses
            // picRes[0].
            if (position < picRes.length)
                iv_pic.setBackgroundResource(picRes[position]);
            else
                iv_pic.setBackgroundResource(picRes[0]);
        }

//          文字
        if(position<data.length) {
            TextView textView=vi.findViewById(R.id.ItemText);
            textView.setText(data[position]);

            // Consult mode: 14dp vertical padding, white rounded background and body font 4px
            // smaller.
            if(Configs.isConsult){//专家
             RelativeLayout rl=vi.findViewById(R.id.RL_gridItem);
            // 14dp converted to pixels with App.density: at density 3 this is 42 px.
            int p=(int)(14*App.density);
            rl.setPadding(0,p,0,p);
// 背景
            rl.setBackground(activity.getResources().getDrawable(R.drawable.corners_edit_white));
// 字体
            float size=activity.getResources().getDimension(R.dimen.fontSize_body);
            // getDimension returns pixels, so the size is set in px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size-4);
            }
        }


        return vi;
    }
}
