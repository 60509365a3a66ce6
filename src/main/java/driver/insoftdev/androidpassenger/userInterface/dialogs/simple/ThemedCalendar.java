/*
 * Runs a two-step date and time picker: a library DatePickerDialog for the day, and an AlertDialog
 * holding either a TimePicker or, when shuttle intervals are given, a picker of interval labels.
 * Every picker listener writes into the shared year, month, day, hour and minute fields and then
 * calls updateSelection, which rebuilds selectedDate; that is the value passed to OnSelect. The
 * show method builds both dialogs, opens one of them and starts a one-minute timer. Each tick
 * moves a bound forward and refreshes the title and footer hints through updateDateLimits. OK
 * rejects a date outside minDate..maxDate by shaking the title, and close dismisses both dialogs
 * and stops the timer.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.SimpleTimePickerLayoutBinding;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.ShuttleInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ThemedCalendar
{
    /**
     * When non-empty, replaces the free time picker, and the picker index equals the index in this
     * list.
     */
    private List<ShuttleInterval> timeIntervals;
    private OnSelect completion;
    /**
     * Read by show and on every timer tick, so it must be set before showDateTimePicker. A null
     * bound is not checked.
     */
    public Date minDate;
    public Date maxDate;
    /**
     * Seeds the pickers in show and is overwritten by every updateSelection call.
     */
    public Date selectedDate = new Date();
    /**
     * Only one timer is kept; scheduleUpdate cancels the previous one before it starts a new one.
     */
    private CountDownTimer dateLimitUpdateTimer;
    DatePickerDialog datePickerDialog;
    AlertDialog timePickerDialog;
    SimpleTimePickerLayoutBinding binding;
    /**
     * Boxed fields are unboxed in updateSelection, so they must be set before its first call; show
     * fills them from selectedDate.
     */
    private Integer year, month, day;
    private Integer hour, minute;
    private boolean showTimePicker = true, showDatePicker = true;

    /**
     * Both steps are requested, but show may still skip the date step.
     */
    public void showDateTimePicker(List<ShuttleInterval> intervals, final OnSelect call1)
    {
        timeIntervals = intervals;
        show(true, true, call1);
    }

    private void show(boolean shouldShowTime, boolean shouldShowDate, final OnSelect callback)
    {
        completion = callback;
        showDatePicker = shouldShowDate;
        showTimePicker = shouldShowTime;

        // If both bounds format to the same date string, only one day can be chosen. The date step
        // is skipped and the time dialog opens with no neutral date button.
        if (minDate != null && maxDate != null)
        {
            String date1 = Utilities.getNiceDateStringFromDate(minDate);
            String date2 = Utilities.getNiceDateStringFromDate(maxDate);

            if (date1.equals(date2))
            {
                showDatePicker = false;
            }
        }

        binding = SimpleTimePickerLayoutBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater());
        binding.getRoot().setBackgroundColor(0xFFFFFFFF);
        binding.titleLabel.setTextColor(0xFF444444);
        binding.footerLabel.setTextColor(0xFF444444);

        // Calendar.MONTH is zero-based, and updateSelection writes it back through the same field.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        minute = calendar.get(Calendar.MINUTE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);

        updateSelection();

        // The time is set to the first interval at once, so selectedDate matches index 0 before
        // any scrolling. The size check keeps array.length - 1 at 0 or more.
        if (timeIntervals != null && timeIntervals.size() > 0)
        {
            List<String> pickerValues = new ArrayList<>();
            for (ShuttleInterval interval : timeIntervals) pickerValues.add(interval.toString());
            String[] array = pickerValues.toArray(new String[pickerValues.size()]);

            binding.timePicker.setVisibility(View.GONE);
            binding.timeIntervalsPicker.setMinValue(0);
            binding.timeIntervalsPicker.setMaxValue(array.length - 1);
            binding.timeIntervalsPicker.setDisplayedValues(array);
            hour = timeIntervals.get(0).hour;
            minute = timeIntervals.get(0).minute;
            updateSelection();
            binding.timeIntervalsPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                // Take the hour and minute of the newly selected interval
                ShuttleInterval interval = timeIntervals.get(newVal);
                hour = interval.hour;
                minute = interval.minute;
                updateSelection();
            });
        }
        else
        {
            binding.timeIntervalsPicker.setVisibility(View.GONE);
            // Uses a 24-hour view seeded from selectedDate; every change rebuilds selectedDate.
            binding.timePicker.setCurrentHour(hour);
            binding.timePicker.setCurrentMinute(minute);
            binding.timePicker.setIs24HourView(true);
            binding.timePicker.setOnTimeChangedListener((view, hour2, minute2) -> {
                hour = hour2;
                minute = minute2;
                updateSelection();
            });
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(AppSettings.getDefaultContext());
        // The buttons get null listeners here. displayTimePicker attaches the real handlers after
        // show through getButton, which replaces the default auto-dismiss, so a rejected OK leaves
        // the dialog open.
        builder.setPositiveButton(Localization.capitalizedSentence(R.string.ok), null);
        if (showDatePicker) builder.setNeutralButton(Utilities.getNiceDateStringFromDate(selectedDate), null);
        builder.setNegativeButton(Localization.capitalizedSentence(R.string.cancel), null);
        builder.setView(binding.getRoot());
        // Back presses and outside taps are ignored, so the dialog ends only through its buttons.
        builder.setCancelable(false);

        timePickerDialog = builder.create();

        // The lambda parameter day shadows the field, hence ThemedCalendar.this.day. If there is a
        // time step it opens next; otherwise the date is reported at once.
        datePickerDialog = DatePickerDialog.newInstance((view, year2, month2, day) -> {
            year = year2;
            month = month2;
            ThemedCalendar.this.day = day;
            updateSelection();
            if (showTimePicker) displayTimePicker();
            else
            {
                if (callback != null) callback.onSelect(selectedDate, false);
                close();
            }
        });

        // Cancelling the date step reports the current selectedDate with canceled true.
        datePickerDialog.setOnCancelListener(dialog -> {
            if (callback != null) callback.onSelect(selectedDate, true);
            close();
        });

        // Only minDate limits the date dialog; maxDate is checked only when OK is pressed.
        if (minDate != null)
        {
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(minDate);
            datePickerDialog.setMinDate(calendar2);
        }

        datePickerDialog.setAccentColor(ColorManager.controlsColor);
        datePickerDialog.setOkColor(ColorManager.controlsColor);
        datePickerDialog.setCancelColor(ColorManager.controlsColor);
        datePickerDialog.setCancelText(Localization.capitalizeEachWord(R.string.cancel));
        datePickerDialog.setOkText(Localization.capitalizeEachWord(R.string.select_time));
        // Opens one dialog; the other is reached through the neutral button, the date callback or
        // displayDatePicker.
        if (showDatePicker) displayDatePicker();
        else displayTimePicker();

        // Started after the first dialog is shown, so the immediate updateDateLimits call sees the
        // time dialog's current state.
        scheduleUpdate();
    }

    /**
     * Each 60-second countdown's onFinish moves a bound forward one minute and calls
     * scheduleUpdate again, so it repeats until close cancels it. When minDate is set only minDate
     * moves; maxDate moves only when minDate is null.
     */
    private void scheduleUpdate()
    {
        if (dateLimitUpdateTimer != null) dateLimitUpdateTimer.cancel();
        dateLimitUpdateTimer = null;

        dateLimitUpdateTimer = new CountDownTimer(60 * 1000, 60 * 1000)
        {
            public void onTick(long millisUntilFinished)
            {
            }

            public void onFinish()
            {
                if (minDate != null)
                {
                    // Keeps the earliest allowed time at the same distance from now as the minutes
                    // pass.
                    minDate = new Date(minDate.getTime() + 1000 * 60);
                }
                else if (maxDate != null)
                {
                    maxDate = new Date(maxDate.getTime() + 1000 * 60);
                }
                scheduleUpdate();
            }
        }.start();
        // Refreshes the labels now as well as after every tick.
        updateDateLimits();
    }

    /**
     * Resets the title color to undo failColor from a rejected OK. Text is filled only while the
     * time dialog is showing; otherwise both labels stay blank and are hidden.
     */
    private void updateDateLimits()
    {
        binding.titleLabel.setTextColor(0xFF444444);
        binding.titleLabel.setText("");
        binding.footerLabel.setText("");
        if (timePickerDialog.isShowing())
        {
            String dateTimePreamble = null;
            try
            {
                List<String> dateTimes = new ArrayList<>();
                // The notice appears only when the selected day's server date string equals
                // minDate's.
                if (minDate != null && Utilities.getServerDateStringFromDate(selectedDate).equals(Utilities.getServerDateStringFromDate(minDate)))
                {
                    // The difference is in seconds; minDate two hours ahead gives about 7200
                    // before formatting.
                    long future = minDate.getTime() / 1000;
                    double present = new Date().getTime() / 1000.0;

                    double seconds = future - present;
                    String pretty = Utilities.getPrettyCalendaristicDurationFromSeconds(seconds);

                    String preamble = Localization.capitalizedSentence(R.string.minimum_notice_required_is_X);
                    preamble = String.format(preamble, pretty);

                    dateTimes.add(preamble);
                }

                if (maxDate != null)
                {
                    String format = Localization.capitalizedSentence(R.string.time_limit_for_pickup_is_X);
                    binding.footerLabel.setText(String.format(format, Utilities.getNiceStringFromDate(maxDate)));
                }

                if (dateTimes.size() > 0)
                    dateTimePreamble = TextUtils.join("\n", dateTimes);
            }
            catch (Exception ignore) { }

            // The interval disclosure comes first, with any notice lines appended under it.
            if (timeIntervals != null && timeIntervals.size() > 0)
            {
                String preamble = Localization.capitalizedSentence(R.string.shuttle_time_intervals_disclosure);

                if (dateTimePreamble != null)
                {
                    preamble = preamble + "\n" + dateTimePreamble;
                }

                binding.titleLabel.setText(preamble);
            }
            else if (dateTimePreamble != null)
            {
                binding.titleLabel.setText(dateTimePreamble);
            }
            else
            {
                binding.titleLabel.setText("");
            }
        }

        // Empty labels are hidden so they take no space.
        if (binding.titleLabel.getText().toString().equals("")) binding.titleLabel.setVisibility(View.GONE);
        else binding.titleLabel.setVisibility(View.VISIBLE);

        if (binding.footerLabel.getText().toString().equals(""))
            binding.footerLabel.setVisibility(View.GONE);
        else binding.footerLabel.setVisibility(View.VISIBLE);
    }

    /**
     * clear() zeroes the fields not set here, so seconds and milliseconds come out as 0.
     */
    private void updateSelection()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, hour);

        // Round the minutes to the nearest multiple of 5
        double minutes = (double)minute;
        // Worked examples: 7 gives 1.4, which rounds to 1, so 5; 13 gives 2.6, so 15. 58 becomes
        // 60, which the lenient Calendar rolls into the next hour.
        int roundedMinute = (int)(Math.round(minutes / 5) * 5);

        calendar.set(Calendar.MINUTE, roundedMinute);
        selectedDate = calendar.getTime();
    }

    /**
     * Handlers are attached after show and again on each switch back. When the date step is
     * skipped, no neutral button exists and mDatesButton is null.
     */
    public void displayTimePicker()
    {
        try
        {
            if (datePickerDialog != null) datePickerDialog.dismiss();
        }
        catch (Exception ignore) { }

        if (timePickerDialog != null) timePickerDialog.show();

        updateDateLimits();
        try
        {
            Button okButton = timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button mDatesButton = timePickerDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            Button cancelButton = timePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            okButton.setTextColor(ColorManager.controlsColor);
            okButton.setOnClickListener(v -> {
                boolean passed = true;

                // Both bounds are inclusive: a selectedDate equal to minDate or maxDate passes.
                if (minDate != null && minDate.compareTo(selectedDate) > 0) passed = false;
                if (maxDate != null && maxDate.compareTo(selectedDate) < 0) passed = false;

                if (!passed)
                {
                    binding.titleLabel.setTextColor(ColorManager.failColor);

                    // Wobbles the title between -1 and 1 degrees, 100 ms per run, four runs in
                    // all.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(binding.titleLabel, "rotation", 0f, 1f, 0f, -1f, 0f);
                    animator.setRepeatCount(3);
                    animator.setDuration(100);
                    animator.start();
                }
                else
                {
                    if (completion != null) completion.onSelect(selectedDate, false);
                    close();
                }
            });

            if (mDatesButton != null)
            {
                mDatesButton.setTextColor(ColorManager.controlsColor);
                // The label set at build time goes stale after a date pick, so it is reset to the
                // current selectedDate here.
                mDatesButton.setText(Utilities.getNiceDateStringFromDate(selectedDate));
                mDatesButton.setOnClickListener(v -> displayDatePicker());
            }

            cancelButton.setTextColor(ColorManager.controlsColor);
            cancelButton.setOnClickListener(v -> {
                if (completion != null) completion.onSelect(selectedDate, true);
                close();
            });
        }
        catch (Exception ignore) { }
    }

    /**
     * updateDateLimits runs after the time dialog is dismissed, so both labels end up blank and
     * hidden while the date dialog shows.
     */
    public void displayDatePicker()
    {
        try
        {
            if (timePickerDialog != null) timePickerDialog.dismiss();
        }
        catch (Exception ignore) { }

        updateDateLimits();
        if (datePickerDialog != null) datePickerDialog.show(AppSettings.getDefaultActivity().getSupportFragmentManager(), "datepicker");
    }

    /**
     * Called from every OK, cancel and date-only path. If a step throws, the rest are skipped, but
     * finally still nulls both dialogs.
     */
    public void close()
    {
        try
        {
            if (timePickerDialog.isShowing()) timePickerDialog.dismiss();
            datePickerDialog.dismissAllowingStateLoss();

            dateLimitUpdateTimer.cancel();
            dateLimitUpdateTimer = null;
        }
        catch (Exception ignore) { }
        finally
        {
            timePickerDialog = null;
            datePickerDialog = null;
        }
    }

    /**
     * Cancel paths still pass the current selectedDate, with canceled true.
     */
    public interface OnSelect
    {
        void onSelect(Date date, boolean canceled);
    }
}
