/*
 * Renders a programme schedule from a list of maps, one freshly inflated row per position, showing
 * name, start time and a playback progress icon. Start and end times are read as seconds, turned
 * into milliseconds and shifted back by the application's delay before being compared with the
 * server play clock. getScheduleIcon maps that comparison to one of a set of progress drawables,
 * and the result also decides the name colour; rows whose urlType is "none" get a pale name and no
 * icon.
 */
package com.zalritix.istouch.client.screenmoving.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.utils.ServerTime;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ProgramListAdapter extends SimpleAdapter {
    private Context mContext;
    private List<Map<String, Object>> programList;

    private LayoutInflater inflater;

    public ProgramListAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
        this.mContext = context;
        // Unchecked cast of the same list given to the parent, kept so getView can read each map
        // by position.
        this.programList = (List<Map<String, Object>>) data;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so nothing carries
        // over between rows.
        View view = inflater.inflate(R.layout.index_program_item, null);
        view.setTag(Integer.valueOf(position));
        ImageView stateImageView = (ImageView) view
                .findViewById(R.id.play_state);
        TextView nameTextView = (TextView) view
                .findViewById(R.id.program_name);
        TextView timeTextView = (TextView) view.findViewById(R.id.play_time);
        TextView endTimeTextView = (TextView) view.findViewById(R.id.end_time);
        Map<String, Object> programMap = programList.get(position);

        // The stored value is in seconds; trimming first lets padded strings parse, and
        // multiplying by 1000 gives milliseconds. A missing key throws NullPointerException and a
        // non-numeric value NumberFormatException.
        long beginTimeMillis = Long.parseLong(programMap.get("startTime")
                .toString().trim()) * 1000l;
        long endTimeMillis = Long.parseLong(programMap.get("endTime")
                .toString().trim()) * 1000l;

        String urltype = programList.get(position).get("urlType").toString();

        long delayTimeMillis = MainApplication.getDelayTimeMillis();
        long currentTimeMillis = ServerTime.getServerPlayTimeMillis();
        // Shifting both bounds by the same delay keeps the duration and moves the window to line
        // up with the delayed server play time.
        beginTimeMillis = beginTimeMillis - delayTimeMillis;
        endTimeMillis = endTimeMillis - delayTimeMillis;

        nameTextView.setText(programMap.get("programName").toString());
        timeTextView.setText(TimeMillisToDate(beginTimeMillis));

        int schedule = getScheduleIcon(currentTimeMillis, beginTimeMillis,
                endTimeMillis);
        // Only a programme that has not started yet gets the light blue name; playing and finished
        // ones are black.
        if (schedule == R.drawable.lb_index_play_percent_0) {// 没播放
            nameTextView.setTextColor(mContext.getResources().getColor(
                    R.color.lightblue));
        } else {
            nameTextView.setTextColor(mContext.getResources().getColor(
                    R.color.black));
        }

        // This check runs after the colour above, so "none", compared case-insensitively,
        // overrides it, and the progress icon is left unset.
        if (urltype.equalsIgnoreCase("none")) {
            nameTextView.setTextColor(mContext.getResources().getColor(
                    R.color.lightwhite));
        } else {
            stateImageView.setBackgroundResource(schedule);
        }

        return view;
    }

    /**
     * Returns a drawable id, or 0 when no band applies.
     */
    private int getScheduleIcon(long currentTimeMillis, long beginTimeMillis,
            long endTimeMillis) {
        int IconPercent = 0;
        // At or after the end the full icon is chosen first, so a zero-length programme whose end
        // has passed never reaches the division below.
        if (currentTimeMillis >= endTimeMillis) {
            // 100%
            IconPercent = R.drawable.lb_index_play_percent_100;
        } else if (currentTimeMillis <= beginTimeMillis) {
            // 0
            IconPercent = R.drawable.lb_index_play_percent_0;
        } else {
            long durationTimeMillis = endTimeMillis - beginTimeMillis;
            long playTimeMillis = currentTimeMillis - beginTimeMillis;

            // Multiplying before dividing keeps precision in integer math. Example: begin 0, end
            // 1,000,000 ms, now 300,000 ms gives 100*300000/1000000 = 30, which falls in the band
            // above 28 up to 42.
            long schedule = 100 * playTimeMillis / durationTimeMillis;// 先放大100倍获取准确值
            // Bands are 14 points wide; a result of 0, meaning progress under 1%, matches none of
            // them and the method returns 0.
            if (schedule > 0 && schedule <= 14) {
                IconPercent = R.drawable.lb_index_play_percent_12;
            } else if (schedule > 14 && schedule <= 28) {
                IconPercent = R.drawable.lb_index_play_percent_25;
            } else if (schedule > 28 && schedule <= 42) {
                IconPercent = R.drawable.lb_index_play_percent_37;
            } else if (schedule > 42 && schedule <= 56) {
                IconPercent = R.drawable.lb_index_play_percent_50;
            } else if (schedule > 56 && schedule <= 70) {
                IconPercent = R.drawable.lb_index_play_percent_62;
            } else if (schedule > 70 && schedule <= 84) {
                IconPercent = R.drawable.lb_index_play_percent_75;
            } else if (schedule > 84 && schedule < 100) {
                IconPercent = R.drawable.lb_index_play_percent_87;
            }
        }
        return IconPercent;
    }

    private String TimeMillisToDate(long beginTimeMillis) {
        String timeStr = "";
        // Hours and minutes only, in the device's default time zone; the date is dropped.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        timeStr = formatter.format(beginTimeMillis);
        return timeStr;
    }

}
