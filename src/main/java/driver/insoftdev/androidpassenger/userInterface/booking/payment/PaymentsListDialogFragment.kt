/*
 * Shows the payment methods from PaymentManager in a list dialog and highlights the one
 * BookingManager currently holds as chosen. The caller's pick comes back through
 * onPaymentSelected. A tap sends the tapped method with NoErr, clears the callback and then
 * dismisses. onDismiss sends null with CanceledError only if the callback is still set, so the
 * caller hears back at most once. The credit card button opens a second dialog, and both its
 * selection and its dismissal redraw this list.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.payment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter

import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.PaymentsListLayoutBinding
import driver.insoftdev.androidpassenger.interfaces.PaymentMethodCallback
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardListDialogFragment

class PaymentsListDialogFragment: BaseDialogFragment() {
    /**
     * Fetched once when the fragment is created; reload() redraws rows from this same list and
     * does not call getPaymentMethods again.
     */
    var paymentMethods = PaymentManager.getPaymentMethods()

    var onPaymentSelected: PaymentMethodCallback? = null
    private var adapter: BaseAdapter?=null
    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    lateinit var self: PaymentsListLayoutBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        self= PaymentsListLayoutBinding.inflate(inflater)

        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid) { dismiss() }
        self.topBar.setRightIcon(R.string.fa_credit_card_solid) { showCreditCardList() }
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.payment_methods))
        adapter=object: BaseAdapter() {
            override fun getCount(): Int {
                return paymentMethods.size
            }

            override fun getItem(i: Int): PaymentMethod {
                return paymentMethods[i]
            }

            // Every row gets id 0; clicks are resolved by position i, never by id.
            override fun getItemId(i: Int): Long {
                return 0
            }

            override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
                var view: View? = view
                //Re-using cells
                if (view == null) view = PaymentsListCell(AppSettings.getDefaultContext())
                (view as PaymentsListCell).update(paymentMethods[i])
                (view as PaymentsListCell).highlight(BookingManager.getInstance().chosenPaymentMethod.name==paymentMethods[i].name)
                return view
            }
        }
        self.paymentsListView.adapter = adapter
        self.paymentsListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            onPaymentSelected?.onComplete(paymentMethods[i], SQError.NoErr)
            // Clearing the callback before dismiss() keeps onDismiss from sending a second,
            // cancelled result after this one.
            onPaymentSelected = null
            dismiss()
        }
        return self.root
    }

    fun reload(){
        // Before onCreateView the adapter is null, and this does nothing.
        adapter?.notifyDataSetChanged()
    }

    private fun showCreditCardList() {
        val creditCardListDialogFragment = CreditCardListDialogFragment()
        creditCardListDialogFragment.selectionCallback = {
            reload()
        }
        // Both paths redraw the rows so the highlight is re-read from BookingManager's current
        // chosen method.
        creditCardListDialogFragment.onDismiss = SQResult { reload() }
        creditCardListDialogFragment.show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the back chevron, but reaches the caller only when no
        // row was tapped.
        onPaymentSelected?.onComplete(null, SQError.CanceledError)
        onPaymentSelected=null
    }
}
