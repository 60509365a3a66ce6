/*
 * Shows the account wallet screen as a dialog with three AccountWalletCell cards: credit cards,
 * fund balance and vouchers. onCreateView sets each card's fixed texts and icons, runs the card
 * and voucher update methods once, and starts an asynchronous balance fetch when the wallet
 * feature is on. It also registers notification callbacks that rerun the same update methods when
 * vouchers, the balance or the credit card change, so each card is redrawn only through its update
 * method. Each card's button opens a further dialog.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.adapters.PagingAdapter
import driver.insoftdev.androidpassenger.databinding.AccountWalletBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.model.WalletEntry
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardInputDialog
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardListDialogFragment
import driver.insoftdev.androidpassenger.userInterface.voucher.SimpleVouchersDialogFragment

import java.util.Locale

class AccountWalletDialogFragment : BaseDialogFragment() {

    lateinit var self: AccountWalletBinding
    /**
     * Holds the three notification registrations made in onCreateView; those callbacks write to
     * self, so they rely on the binding having been inflated first.
     */
    val notificationObserver = NotificationObserver()

    lateinit var adapter: PagingAdapter<WalletEntry>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated with the fragment's own layoutInflater, not the inflater
        // parameter; its root is what this method returns.
        self = AccountWalletBinding.inflate(layoutInflater)
        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid) { dismiss() }
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.wallet))

        // credit cards
        self.cardsCell.self.title.text = Localization.capitalizeEachWord(R.string.credit_cards)
        self.cardsCell.self.subtitle.text = Localization.capitalizedSentence(R.string.manage_your_account_credit_cards)
        self.cardsCell.self.buttonTitle.text = Localization.getString(R.string.view).uppercase(Locale.getDefault())
        self.cardsCell.self.buttonIcon.setIcon(R.string.fa_credit_card_solid, 30, ColorManager.secondaryThemeColor, 2)

        // This may hide the whole card cell when no payment method of card type is offered.
        updateCreditCardCell()

        // funds
        self.walletCell.self.title.text = Localization.capitalizeEachWord(R.string.manage_funds)
        self.walletCell.self.subtitle.text = Localization.capitalizedSentence(R.string.view_history_or_add_founds)
        self.walletCell.self.buttonTitle.text = Localization.getString(R.string.view).uppercase(Locale.getDefault())
        self.walletCell.self.buttonIcon.setIcon(R.string.fa_wallet_solid, 30, ColorManager.secondaryThemeColor, 2)
        self.walletCell.self.valueIcon.setIcon(R.string.fa_balance_scale_solid, 20, ColorManager.themeColor, 2)

        // vouchers
        self.vouchersCell.self.title.text = Localization.capitalizeEachWord(R.string.vouchers)
        self.vouchersCell.self.subtitle.text = Localization.capitalizedSentence(R.string.view_or_add_discount_codes)
        self.vouchersCell.self.buttonTitle.text = Localization.getString(R.string.view).uppercase(Locale.getDefault())
        self.vouchersCell.self.buttonIcon.setIcon(R.string.fa_percentage_solid, 30, ColorManager.secondaryThemeColor, 2)
        self.vouchersCell.self.valueIcon.setIcon(R.string.fa_tag_solid, 20, ColorManager.themeColor, 2)

        updateVoucherCell()

        // The balance starts as a spinner; updateBalanceContainer replaces it with the value or an
        // error once the fetch answers.
        self.walletCell.self.valueContainer.visibility = View.GONE
        self.walletCell.self.loadingIndicator.visibility = View.VISIBLE

        if(AppSettings.getInstance().CSWalletEnabled)
            // The callback ignores the fetched value and passes only the error, because
            // updateBalanceContainer reads the balance from client.wallet itself.
            AccountManager.getInstance().fetchBalance { _, error -> updateBalanceContainer(error) }
        else
            self.walletCell.visibility = View.GONE

        self.walletCell.self.button.setOnClickListener {
            AccountBalanceHistoryFragment().show()
        }

        self.vouchersCell.self.button.setOnClickListener { SimpleVouchersDialogFragment().show() }

        self.cardsCell.self.button.setOnClickListener{ showCreditCards() }

        notificationObserver.registerNotification(NotificationCenter.CSVouchersUpdated) { ->
            updateVoucherCell()
        }
        // SQError.NoErr is passed because the new balance is read from client.wallet; if that is
        // still null, the label shows the not-available text in the fail colour.
        notificationObserver.registerNotification(NotificationCenter.CSBalanceUpdated){ ->
            updateBalanceContainer(SQError.NoErr)
        }
        notificationObserver.registerNotification(NotificationCenter.CSAccountManagerCreditCardUpdated){ ->
            updateCreditCardCell()
        }

        return self.root
    }



    /**
     * Shows the active voucher's code when there is one; when it is null, the whole value row is
     * hidden rather than showing an empty label.
     */
    private fun updateVoucherCell(){

        AccountManager.getInstance().activeVoucher.let {
            if(it != null){
                self.vouchersCell.self.valueLabel.text = it.code
                self.vouchersCell.self.valueContainer.visibility = View.VISIBLE
            }else
                self.vouchersCell.self.valueContainer.visibility = View.GONE
        }
    }

    /**
     * The cell is kept only when card is among the pay-later or normal payment method types; with
     * neither, it is hidden and nothing else is updated.
     */
    private fun updateCreditCardCell(){
        if(!PaymentManager.getPayLaterMethods().any { it.type == CSPaymentMethod.TypeCard } &&
            !PaymentManager.getPaymentMethods().any { it.type == CSPaymentMethod.TypeCard }) {
            self.cardsCell.visibility = View.GONE
            return
        }

        AccountManager.getInstance().activeCreditCard.let {
            if(it != null){
                self.cardsCell.self.valueLabel.text = it.redactedCardNumber
                self.cardsCell.self.secondValueLabel.text = Localization.capitalizedSentence(R.string.expires).uppercase(
                    Locale.ROOT)
                // Joins the month and the short year with a slash, with no padding added here; for
                // example 7 and 27 give 7/27.
                self.cardsCell.self.secondValue.text = "${it.expiry_month}/${it.shortExpiryYear}"
                self.cardsCell.self.secondValueContainer.visibility = View.VISIBLE
                self.cardsCell.self.valueIcon.setCardIcon(it.card_number, 20, ColorManager.themeColor)
                self.cardsCell.self.valueContainer.visibility = View.VISIBLE
            } else{
                self.cardsCell.self.valueContainer.visibility = View.GONE
                self.cardsCell.self.secondValueContainer.visibility = View.GONE
            }

            // The cell is set visible again because an earlier call may have hidden it.
            self.cardsCell.visibility = View.VISIBLE
        }

    }

    /**
     * The text defaults to not available, and the balance is shown only when there is no error and
     * the client's wallet is non-null. In any other case the label turns the fail colour, and
     * tapping it shows the error string. If the error was NoErr but the wallet was null, the tap
     * shows the not-available text instead.
     */
    private fun updateBalanceContainer(error : String){
        var text = Localization.capitalizeEachWord(R.string.not_available)
        if(error == SQError.NoErr && AccountManager.getInstance().client.wallet != null){
            text = Utilities.formatPrice(AccountManager.getInstance().client.wallet)
            // Clears a tap handler left by an earlier failed update, so a recovered balance no
            // longer pops an error.
            self.walletCell.self.valueLabel.setOnClickListener(null)
            self.walletCell.self.valueLabel.setTextColor(ColorManager.textColor)
        }
        else {
            self.walletCell.self.valueLabel.setTextColor(ColorManager.failColor)
            self.walletCell.self.valueLabel.setOnClickListener { GlobalNotifier.displayUserFailMessage(if(error == SQError.NoErr){ text }else{ error }) }

        }
        // Every path ends here, so the spinner never stays up once this method has run.
        self.walletCell.self.valueContainer.visibility = View.VISIBLE
        self.walletCell.self.loadingIndicator.visibility = View.GONE
        self.walletCell.self.valueLabel.text = text
    }

    /**
     * With no active card, the input dialog opens first, and the card list follows only when that
     * dialog returns a non-null result. With an active card, the list opens directly.
     */
    private fun showCreditCards(){
        if(AccountManager.getInstance().activeCreditCard == null)
            CreditCardInputDialog().show(Localization.capitalizedSentence(R.string.add_credit_card)){
                if(it != null)
                    CreditCardListDialogFragment().show()
            }
         else
             CreditCardListDialogFragment().show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.dismiss()
    }
}
