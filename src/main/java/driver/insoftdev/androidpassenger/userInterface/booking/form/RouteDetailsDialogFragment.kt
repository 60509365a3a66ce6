/*
 * Shows a dialog with one checkpoint editor per booking entry and tells the caller whether the
 * user saved. Callers use show() to pass the entries and callback before the view exists, because
 * onCreateView builds the editors from that list. Each editor reports changes back through
 * validate(), which turns the confirm button on or off. Confirming saves every editor, reports
 * true and dismisses. Any other way of closing reports false.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.form

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.RouteDetailsViewBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment

import java.util.ArrayList

class RouteDetailsDialogFragment:BaseDialogFragment() {
    lateinit var self: RouteDetailsViewBinding
    var bookingEntries=ArrayList<SimpleBookingEntry>()
    var bookingEntriesViews=ArrayList<SimpleCheckpointDetailsView>()
    var callback:BoolCallback?=null

    fun show(bookingEntries:ArrayList<SimpleBookingEntry>,callback:BoolCallback){
        this.bookingEntries=bookingEntries
        this.callback=callback
        show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        self= RouteDetailsViewBinding.inflate(inflater)

        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid) {dismiss()}
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.booking_details))
        //Adding a checkpoint view for each booking entry
        for(bookingEntry in bookingEntries){
            val checkpointView=SimpleCheckpointDetailsView(context).apply {
                // This compares by equality, so any entry equal to the final one is also flagged
                // as the last.
                isLastEntry= bookingEntry==bookingEntries.last()

                this.self.saveTextView.visibility=View.GONE
                // A change in one editor re-checks all editors, not only the one that changed.
                onValid=BoolCallback{
                    validate()
                }
            }
            self.routeContainer.addView(
                checkpointView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin=0
                }
            )
            bookingEntriesViews.add(checkpointView)
            checkpointView.setup(bookingEntry, null)
            // Only the first entry keeps the label text that setup wrote, and its address goes on
            // a new line after it. For later entries that text is replaced by just the address
            // followed by " : ".
            if(bookingEntry==bookingEntries[0]){
                checkpointView.self.leftTextView.text="${checkpointView.self.leftTextView.text}\n${bookingEntry.routeCheckpoint.address} : "
            }
            else checkpointView.self.leftTextView.text="${bookingEntry.routeCheckpoint.address} : "
        }
        self.confirmButton.setTextColor(ColorManager.secondaryThemeColor)
        self.confirmButton.text=Localization.capitalizeEachWord(R.string.save)
        self.confirmButton.setOnClickListener {
            // Every editor saves, whatever its own validity, before the caller hears of success.
            bookingEntriesViews.forEach {
                it.save()
            }
            callback?.onComplete(true)
            // Clearing the callback stops onDismiss, which runs because of dismiss() below, from
            // also reporting false after the true.
            callback=null
            dismiss()
        }
        return self.root
    }

    private fun validate(){
        // With no editors the loop never runs, so the button ends up enabled.
        var valid=true
        for(item in bookingEntriesViews){
            if(item.isValid()) continue
            else{
                valid=false
                break
            }
        }
        // Colour and enabled state change together, so a disabled button always shows labelsColor.
        self.confirmButton.setBackgroundColor(if(valid) ColorManager.controlsColor else ColorManager.labelsColor)
        self.confirmButton.isEnabled=valid
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This reaches the caller only if the callback was not cleared by a confirm.
        callback?.onComplete(false)
    }
}
