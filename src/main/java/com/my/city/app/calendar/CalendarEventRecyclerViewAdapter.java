/*
 * Binds a list of events to RecyclerView rows, one row per event in list order. Each row shows the
 * event title. When the start time is set and is not "00:00", the row also shows a 12-hour time or
 * time range. Rows whose event is flagged as the first of its day also show a weekday label and
 * day number, and today's number is drawn on a filled circle. Row taps go to the listener given to
 * setClickListener, along with the row's adapter position.
 */
package com.my.city.app.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CalendarEventRecyclerViewAdapter extends RecyclerView.Adapter<CalendarEventRecyclerViewAdapter.ViewHolder> {

    /**
     * Every row reads from this list: getItemCount, getItem and binding all index into it. A
     * change to the list only shows after the matching RecyclerView notify call.
     */
    private List<Event>             data;
    private LayoutInflater          inflater;
    private CalendarYearRecyclerViewAdapter.ItemClickListener itemClickListener;
    private Context                 context;

    // data is passed into the constructor
    public CalendarEventRecyclerViewAdapter(Context context, List<Event> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.event_row_item_layout, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            Event event  = data.get(position);
            // The start date must be in MM/dd/yyyy. If parsing fails, control jumps to the catch
            // below, so that row's title and time are not bound.
            if(event.isFirstEventOfDay()) {
                holder.dayInfoLayout.setVisibility(View.VISIBLE);
                SimpleDateFormat format     = new SimpleDateFormat("MM/dd/yyyy");
                Calendar calendar           = Calendar.getInstance();
                calendar.setTime(format.parse(event.getEvent_startdate()));
                String dayOfWeek            = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
                String dayOfMonth           = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                holder.dayOfWeek.setText(dayOfWeek);
                holder.dayOfMonth.setText(dayOfMonth);
                final Calendar c = Calendar.getInstance();
                int currentDay = c.get(Calendar.DAY_OF_MONTH);
                int currentMonth = c.get(Calendar.MONTH);
                int currentYear = c.get(Calendar.YEAR);
                int iterationDay = calendar.get(Calendar.DAY_OF_MONTH);
                int iterationMonth = calendar.get(Calendar.MONTH);
                int iterationYear = calendar.get(Calendar.YEAR);
                // Only day, month and year are compared, so an event at any hour today still gets
                // the filled circle in the top-bar color.
                if (iterationDay == currentDay &&
                        iterationMonth == currentMonth &&
                        iterationYear == currentYear) {

                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.primary_circle_drawable);
                    gradientDrawable.setColor(Constants.topBar_Color);
                    holder.dayOfMonth.setBackground(gradientDrawable);
                    holder.dayOfMonth.setTextColor(Constants.font_color);
                } else {
                    // Background and text color are reset here because a recycled holder may still
                    // carry today's styling from an earlier row.
                    holder.dayOfMonth.setBackground(null);
                    holder.dayOfMonth.setTextColor(context.getColor(R.color.default_gray_text));
                }
            }else {
                // INVISIBLE rather than GONE keeps the day column's space, so unflagged titles
                // line up with the rows that show a date.
                holder.dayInfoLayout.setVisibility(View.INVISIBLE);
            }
            String event_title = event.getEvent_title();
            holder.eventTitle.setText(event_title);
            String event_starttime      = event.getEvent_starttime();
            String event_endtime        = event.getEvent_endtime();
            // An empty start time, or one equal to "00:00", hides the time line. The end time is
            // appended only when it passes the same test. For example, "09:30" and "11:00" give
            // "9:30 AM - 11:00 AM" in an English locale, while an end of "00:00" leaves just "9:30
            // AM".
            if(!TextUtils.isEmpty(event_starttime) && !event_starttime.equalsIgnoreCase("00:00")){
                String startTime_formatted      = getFormattedTime(event_starttime);
                if(!TextUtils.isEmpty(event_endtime) && !event_endtime.equalsIgnoreCase("00:00")){
                    String endTime_formatted    = getFormattedTime(event_endtime);
                    startTime_formatted         = startTime_formatted + " - " + endTime_formatted;
                }
                holder.eventTime.setText(startTime_formatted);
                holder.eventTime.setVisibility(View.VISIBLE);
            }else {
                holder.eventTime.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Print.printMessage(e);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Reads the first two colon-separated fields as a 24-hour hour and minute, puts them on
     * today's calendar and formats them with "h:mm a". For example, "14:05" becomes 2:05 PM in an
     * English locale, and any extra fields such as seconds are ignored. A value without a colon
     * throws, and the catch in onBindViewHolder logs it.
     */
    private String getFormattedTime(String time){
        String [] tokens    = time.split(":");
        int hour            = Integer.valueOf(tokens[0]);
        int min             = Integer.valueOf(tokens[1]);
        Calendar calendar   = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        SimpleDateFormat format = new SimpleDateFormat("h:mm a");
        String formattedTime    = format.format(calendar.getTime());
        return formattedTime;
    }

    public List<Event> getEventList(){
        return  data;
    }

    public Event getItem(int position){
        return data.get(position);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView        dayOfWeek;
        TextView        dayOfMonth;
        TextView        eventTitle;
        TextView        eventTime;
        LinearLayout    dayInfoLayout;
        LinearLayout    eventLayout;

        ViewHolder(View itemView) {
            super(itemView);
            dayOfWeek       = itemView.findViewById(R.id.dayOfWeek);
            dayOfMonth      = itemView.findViewById(R.id.dayOfMonth);
            eventTitle      = itemView.findViewById(R.id.eventTitle);
            eventTime       = itemView.findViewById(R.id.eventTime);
            dayInfoLayout   = itemView.findViewById(R.id.dayInfoLayout);
            eventLayout     = itemView.findViewById(R.id.eventLayout);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
            // removed, and the listener receives that value unchanged.
            if (itemClickListener != null)
                itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(CalendarYearRecyclerViewAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK constants (1 for Sunday through 7 for Saturday) to three-letter
     * uppercase labels. Any other value yields an empty string.
     */
    private String getDayOfWeek(int day){
        String msg      = "";
        switch (day) {
            case Calendar.SUNDAY:
                msg = "SUN";
                break;
            case Calendar.MONDAY:
                msg = "MON";
                break;
            case Calendar.TUESDAY:
                msg = "TUE";
                break;
            case Calendar.WEDNESDAY:
                msg = "WED";
                break;
            case Calendar.THURSDAY:
                msg = "THU";
                break;
            case Calendar.FRIDAY:
                msg = "FRI";
                break;
            case Calendar.SATURDAY:
                msg = "SAT";
                break;
        }
        return msg;
    }
}
