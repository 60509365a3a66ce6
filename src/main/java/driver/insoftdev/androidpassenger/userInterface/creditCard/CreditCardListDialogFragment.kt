/*
 * Shows the account's saved credit cards in a dialog list backed by a local copy of
 * AccountManager's cards, which reload() refills and redraws. Tapping a card activates it on the
 * server when it is inactive, then either passes it to selectionCallback and closes, or refreshes
 * the list. Deleting asks for confirmation, calls the server, then reloads. A notification
 * observer registered while the view is built keeps the list in step with account updates until
 * dismiss() unregisters it.
 */
package driver.insoftdev.androidpassenger.userInterface.creditCard

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.CreditCardListLayoutBinding
import driver.insoftdev.androidpassenger.interfaces.StringCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver
import driver.insoftdev.androidpassenger.model.payment.CardDetails
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog

class CreditCardListDialogFragment : BaseDialogFragment() {

    lateinit var self: CreditCardListLayoutBinding

    /**
     * Local copy that the adapter reads; it changes only through reload(), which replaces its
     * contents with AccountManager's current cards.
     */
    var creditCards: ArrayList<CardDetails> = ArrayList()

    private val notificationObserver = NotificationObserver()

    /**
     * Hook run by onDismiss(DialogInterface); the selection path clears it so it does not also
     * fire after a card is chosen.
     */
    var onDismiss: SQResult? = null
    var selectionCallback: ((CardDetails) -> Unit)? = null

    private var adapter: BaseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        self = CreditCardListLayoutBinding.inflate(inflater)

        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)

        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid) {
            dismiss()
        }

        self.topBar.setRightIcon(R.string.fa_plus_solid) {
            addCreditCard()
        }

        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.credit_cards))

        adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return creditCards.size
            }

            override fun getItem(i: Int): CardDetails {
                return creditCards[i]
            }

            override fun getItemId(i: Int): Long {
                return 0
            }

            // Recycled rows are cast to CreditCardListCell, so every row this adapter returns must
            // be that type.
            override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
                val view: CreditCardListCell
                if (convertView == null) {
                    view = CreditCardListCell(AppSettings.getDefaultContext())
                } else {
                    view = convertView as CreditCardListCell
                }
                view.update(creditCards[i])
                // Set on every bind because a recycled cell may now show a different position, and
                // the handler must act on this row's card.
                view.onDelete = {
                    val dialog = SimpleMessageDialog()
                    dialog.show(
                        Localization.capitalizedSentence(R.string.confirm),
                        Localization.capitalizedSentence(R.string.delete_credit_card_confirmation_question),
                        Localization.capitalizeEachWord(R.string.yes),
                        Localization.capitalizeEachWord(R.string.cancel)
                    ) { isPositive ->
                        if (isPositive) {

                            showLoadingAnimation()

                            // Whatever the result, the spinner stops and the list reloads; only a
                            // non-NoErr result also shows a failure message.
                            AccountManager.getInstance().deleteCreditCard(creditCards[i].id_card) {
                                if (it != SQError.NoErr) {
                                    GlobalNotifier.displayUserFailMessage(it)
                                }

                                stopLoadingAnimation()

                                reload()
                            }

                        }
                    }
                }
                return view
            }
        }

        self.paymentsListView.setOnItemClickListener { parent, view, position, id ->

            val card = creditCards[position]

            val callback = StringCallback {
                stopLoadingAnimation()

                if (it != SQError.NoErr) {
                    GlobalNotifier.displayUserFailMessage(it)
                } else if (selectionCallback != null) {
                    // Cleared before dismiss() so the caller's dismissal hook is not run in
                    // addition to selectionCallback.
                    onDismiss = null
                    selectionCallback?.invoke(card)
                    dismiss()
                } else {
                    // With no selectionCallback, the dialog stays open and reload() shows the
                    // card's new active state.
                    reload()
                }

            }

            showLoadingAnimation()

            // Only an inactive card needs to be activated on the server
            if (card.active == null || card.active != 0) {
                // Runs synchronously, so the spinner started just above stops right away.
                callback.onComplete(SQError.NoErr)
            } else AccountManager.getInstance().setActiveCreditCard(card.id_card, callback)

        }

        self.paymentsListView.setAdapter(adapter)

        // Fills the list before the observer is registered, so the first display does not wait for
        // a notification.
        reload()

        // Every credit-card update posted through NotificationCenter refreshes the list while the
        // dialog is open.
        notificationObserver.registerNotification(NotificationCenter.CSAccountManagerCreditCardUpdated, { -> reload() })

        return self.root
    }

    override fun dismiss() {
        super.dismiss()

        notificationObserver.unregisterNotifications()
    }

    internal fun reload() {
        this.creditCards.clear()
        this.creditCards.addAll(AccountManager.getInstance().creditCards)
        // adapter is null until onCreateView builds it, so a reload before then only updates the
        // local list.
        adapter?.notifyDataSetChanged()
    }

    private fun addCreditCard() {
        val dialog = CreditCardInputDialog()
        dialog.show(Localization.capitalizeEachWord(R.string.add_credit_card)) {
            // A null result leaves the list unchanged; any other result triggers a refresh.
            if (it != null) reload()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        onDismiss?.onComplete()

        super.dismiss()
    }

}
