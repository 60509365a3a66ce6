/*
 * Keeps the app's payment method lists in static fields and runs the passenger payment flow for
 * bookings through dialogs and server queries. payWith is the core. It sums the booking totals,
 * then either charges now through a PaymentTransaction (first collecting and checking a card if
 * the transaction needs one) or records the method for an automatic charge later; successful paths
 * end in updateBookingsPayment, which posts each booking's payment to the server.
 * postBookingPayment and paymentFailed wrap payWith with method selection, repricing on booking
 * copies and confirmation dialogs, and paymentFailed can re-enter payWith for retries. The shared
 * paymentOngoing flag is true from the start of payWith until its completion runs, and a booking
 * id set through setPendingTrackedBooking is tracked before the caller's callback fires.
 */
package driver.insoftdev.androidpassenger.managers.payment;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.CreditCardCallback;
import driver.insoftdev.androidpassenger.interfaces.ObjectCallback;
import driver.insoftdev.androidpassenger.interfaces.PaymentMethodCallback;
import driver.insoftdev.androidpassenger.interfaces.QueryCallback;
import driver.insoftdev.androidpassenger.interfaces.SimpleCreditCardCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.payment.transaction.PaymentTransaction;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentStatus;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQHelper;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.userInterface.booking.payment.PaymentsListDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardDialog;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardInputDialog;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardListDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.dialogs.PaymentFailedDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMultiInputDialog;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountBalanceHistoryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Every member is static, so the method lists, the ongoing flag and the pending tracking id are
 * shared by all callers in the process.
 */
public class PaymentManager {
    /**
     * In the payWith paths a null error means success (a booking with no dropoff, or a successful
     * server update); failures carry an SQError built from a message.
     */
    public interface BookingsPaymentCompleted { void onComplete (List<Booking_Obj> bookings, SQError error);};
    /**
     * postBookingPayment reports success with the first booking of the repriced list, which is a
     * copy and not the booking passed in.
     */
    public interface BookingPaymentCompleted { void onComplete (Booking_Obj booking, SQError error);};

    /**
     * These three lists are replaced wholesale by their setters and are only read through
     * filterPaymentMethods, so readers never get the stored list itself.
     */
    private static List<PaymentMethod> paymentMethods = new ArrayList<>();
    private static List<PaymentMethod> payLaterMethods = new ArrayList<>();
    private static List<PaymentMethod> walletMethods = new ArrayList<>();

    /**
     * Set to true when payWith starts and cleared in its completion wrapper before the caller's
     * callback or tracking runs.
     */
    private static Boolean paymentOngoing = false;
    /**
     * Consumed at most once per payWith completion: it is tracked, then reset to null inside the
     * tracking callback.
     */
    static private Integer pendingTrackingBooking = null;

    /**
     * Returns a new filtered list on each call, so changes to the result do not touch the stored
     * list.
     */
    public static List<PaymentMethod> getPaymentMethods() {
        return filterPaymentMethods(paymentMethods);
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show up in the
     * getters.
     */
    public static void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        PaymentManager.paymentMethods = paymentMethods;
    }

    public static List<PaymentMethod> getPayLaterMethods() {
        return filterPaymentMethods(payLaterMethods);
    }

    public static void setPayLaterMethods(List<PaymentMethod> payLaterMethods) {
        PaymentManager.payLaterMethods = payLaterMethods;
    }

    public static List<PaymentMethod> getWalletMethods() {
        return filterPaymentMethods(walletMethods);
    }

    public static void setWalletMethods(List<PaymentMethod> walletMethods) {
        PaymentManager.walletMethods = walletMethods;
    }

    /**
     * Copies the source and drops the Account method only when a client is loaded and its pin is
     * null or empty; with no client loaded, Account is kept. Example: source [Cash, Account] with
     * a client whose pin is "" gives [Cash].
     */
    private static List<PaymentMethod> filterPaymentMethods(List<PaymentMethod> source) {
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        Client c = AccountManager.getInstance().client;

        for(PaymentMethod method : source) {
            // This name match is exact and case-sensitive, unlike the lowercase comparisons in the
            // lookup methods below.
            if (method.name.equals(CSPaymentMethod.Account)) {
                if(c != null) {
                    if (c.pin == null) continue;
                    if (c.pin.equals("")) continue;
                }
            }

            paymentMethods.add(method);

        }

        return paymentMethods;
    }

    public static boolean isPaymentOngoing() {
        return paymentOngoing;
    }

    /**
     * The id waits until the next payWith completion, which tracks that booking before calling
     * back.
     */
    public static void setPendingTrackedBooking(Integer idBooking) {
        pendingTrackingBooking = idBooking;
    }

     /*
    **************************************************************************************************
    * APP
    **************************************************************************************************
    */

    public static PaymentMethod getPaymentForName(String name) {
        // A null name returns null here, whereas getFriendlyPaymentNameFor has no null check on
        // its argument.
        if(name == null) return null;

        // Searches the filtered lists in the order payment, pay later, wallet, and returns the
        // first case-insensitive match, so a name in several lists resolves to the entry from the
        // earliest list; "cash" matches "Cash".
        List<PaymentMethod> allMethods = new ArrayList<>();
        allMethods.addAll(getPaymentMethods());
        allMethods.addAll(getPayLaterMethods());
        allMethods.addAll(getWalletMethods());

        for(PaymentMethod paymentMethod : allMethods) {
            if (paymentMethod.name.toLowerCase().equals(name.toLowerCase())) return paymentMethod;
        }

        return null;
    }

    /**
     * Uses the same filtered, ordered search, so an Account method hidden by the pin filter yields
     * the localized "unknown" text instead of its friendly name.
     */
    public static String getFriendlyPaymentNameFor(String name) {
        List<PaymentMethod> allMethods = new ArrayList<>();
        allMethods.addAll(getPaymentMethods());
        allMethods.addAll(getPayLaterMethods());
        allMethods.addAll(getWalletMethods());

        for(PaymentMethod paymentMethod : allMethods) {
            if (paymentMethod.name.toLowerCase().equals(name.toLowerCase())) return paymentMethod.friendlyName;
        }

        return Localization.capitalizedSentence(R.string.unknown);
    }

    /*
     * PAYMENT
     ************************************************************************************************************************************************************
     */

    public static void selectPaymentMethod(final List<PaymentMethod> availableMethods, final PaymentMethodCallback completionBlock, final SQResult onCancelled) {
        // An empty list completes with a null method and a localized message as the error; a
        // single method is picked without a dialog; only two or more methods open the list dialog.
        if(availableMethods.size() == 0) {
            if(completionBlock != null) completionBlock.onComplete(null, Localization.capitalizedSentence(R.string.cannot_initiate_payment_all_disabled));
        }
        else if (availableMethods.size() == 1) {
            if (completionBlock != null) completionBlock.onComplete(availableMethods.get(0), SQError.NoErr);
        }
        else {
            PaymentsListDialogFragment dialog = new PaymentsListDialogFragment();
            dialog.setPaymentMethods(availableMethods);
            dialog.setOnPaymentSelected((paymentMethod, error) -> {
                // Only CanceledError from the dialog goes to onCancelled; any other result is
                // passed on as a selection with NoErr.
                if(error.equals(SQError.CanceledError)) {
                    if (onCancelled != null) onCancelled.onComplete();
                }
                else {
                    if (completionBlock != null) completionBlock.onComplete(paymentMethod, SQError.NoErr);
                }
            });
            dialog.show();
        }
    }

    /**
     * Same as the three-argument form with forPayment false, so the dialog's second action deletes
     * the card instead of cancelling.
     */
    public static void showAccountCardDetails(CardDetails currentCard, final CreditCardCallback completionBlock) {
        showAccountCardDetails(currentCard, false, completionBlock);
    }

    public static void showAccountCardDetails(CardDetails currentCard, boolean forPayment, final CreditCardCallback completionBlock) {
        // displayCard opens the card dialog with three handlers: confirm returns the card with
        // NoErr, the second cancels when paying or deletes the card otherwise, and the third opens
        // the saved card list.
        SimpleCreditCardCallback displayCard = card -> new CreditCardDialog().show(forPayment, card, () -> {
            if (completionBlock != null) completionBlock.onComplete(card, SQError.NoErr);
        },
        () -> {
            if (forPayment) {
                if (completionBlock != null) completionBlock.onComplete(card, SQError.CanceledError);
            }
            else {
                // After a successful delete the method calls itself with a null card, so the next
                // active card or the card input dialog is shown.
                AccountManager.getInstance().deleteCreditCard(card.id_card, error -> {
                    if (error.equals(SQError.NoErr)) {
                        showAccountCardDetails(null, forPayment, completionBlock);
                    }
                    else {
                        if (completionBlock != null) completionBlock.onComplete(null, error);
                    }
                });
            }
        },
        () -> {

            CreditCardListDialogFragment dialog = new CreditCardListDialogFragment();
            dialog.setSelectionCallback(newCard -> {
                // Picking another card from the list restarts this method with that card, keeping
                // the same forPayment flag and completion.
                showAccountCardDetails(newCard, forPayment, completionBlock);
                return null;
            });
            // Closing the list reports CanceledError with a null card.
            dialog.setOnDismiss(() -> {
                if (completionBlock != null) completionBlock.onComplete(null, SQError.CanceledError);
            });
            dialog.show();
        });


        // The card is chosen in this order: the card passed in, then the account's active card,
        // then a new card typed into the input dialog, where a null result counts as cancellation.
        if(currentCard == null) {
            CardDetails activeCard = AccountManager.getInstance().getActiveCreditCard();
            if(activeCard == null) {
                new CreditCardInputDialog().show(Localization.capitalizedSentence(R.string.pay_with_credit_card), cardDetails -> {
                    if (cardDetails != null) {
                        if (completionBlock != null)
                            completionBlock.onComplete(cardDetails, SQError.NoErr);
                    } else {
                        if (completionBlock != null)
                            completionBlock.onComplete(null, SQError.CanceledError);
                    }
                });
            }
            else {
                displayCard.onComplete(activeCard);
            }
        }
        else {
            displayCard.onComplete(currentCard);
        }
    }

    /**
     * The button list is [Done, Cancel], so option index 0 returns the first text field with
     * NoErr; any other index returns null with a localized cancellation message.
     */
    public static void requestCardHolderName(final ObjectCallback completionBlock) {
        String doneLabel = Localization.capitalizeEachWord(R.string.done);
        String cancelLabel = Localization.capitalizeEachWord(R.string.cancel);
        SimpleMultiInputDialog cardHolderNameDialog = new SimpleMultiInputDialog(
                Localization.capitalizedSentence(R.string.card_details),
                Localization.capitalizedSentence(R.string.enter_card_holder_name),
                Arrays.asList(doneLabel, cancelLabel),
                Arrays.asList(Localization.capitalizedSentence(R.string.cardholder_name)));
        cardHolderNameDialog.show((options, texts) -> {
            if(options == 0) {
                if (completionBlock != null) completionBlock.onComplete(texts.get(0), SQError.NoErr);
            }
            else {
                if (completionBlock != null) completionBlock.onComplete(null, Localization.capitalizedSentence(R.string.you_cancelled));
            }
        });
    }

    /**
     * Works the same way as requestCardHolderName, with index 0 returning the entered ID.
     */
    public static void requestCardHolderID(final ObjectCallback completionBlock) {
        String doneLabel = Localization.capitalizeEachWord(R.string.done);
        String cancelLabel = Localization.capitalizeEachWord(R.string.cancel);
        SimpleMultiInputDialog cardHolderIDDialog = new SimpleMultiInputDialog(
                Localization.capitalizedSentence(R.string.card_details),
                Localization.capitalizedSentence(R.string.enter_card_holder_ID),
                Arrays.asList(doneLabel, cancelLabel),
                Arrays.asList(Localization.capitalizedSentence(R.string.enter_card_holder_ID)));
        cardHolderIDDialog.show((options, texts) -> {
            if(options == 0) {
                if (completionBlock != null) completionBlock.onComplete(texts.get(0), SQError.NoErr);
            }
            else {
                if (completionBlock != null) completionBlock.onComplete(null, Localization.capitalizedSentence(R.string.you_cancelled));
            }
        });
    }


    /**
     * bookings is an ArrayList because the failure path passes it on to paymentFailed, which may
     * rerun this method with the same list.
     */
    public static void payWith(PaymentMethod paymentMethod, ArrayList<Booking_Obj> bookings, BookingsPaymentCompleted callback) {
        paymentOngoing = true;

        // The wrapper clears paymentOngoing first. If a tracked booking is pending, the caller's
        // callback is delayed until tracking answers, and it gets the payment result whatever the
        // tracking error was.
        BookingsPaymentCompleted completion = (bookingObjects, error) -> {
            paymentOngoing = false;
            if (pendingTrackingBooking != null) {
                TrackingManager.getInstance().trackBookingWithId(pendingTrackingBooking, error1 -> {
                    pendingTrackingBooking = null;
                    if (callback != null) callback.onComplete(bookingObjects, error);
                });
            }
            else {
                if (callback != null) callback.onComplete(bookingObjects, error);
            }
        };

        // Sums total_journey over all bookings; for two bookings of 12.5 and 7.5 the charge is
        // 20.0. Any booking without a dropoff makes missingDropoff true.
        Double price = 0.0;
        List<Integer> ids = new ArrayList<>();
        boolean missingDropoff = false;
        for(Booking_Obj booking : bookings) {

            price += booking.BookingCharge.total_journey;
            ids.add(booking.Booking.id_booking);
            if (!booking.hasDropoff()) {
                missingDropoff = true;
            }
        }



        // The loading text is posted before the branch, so the no-dropoff path also shows it.
        NotificationCenter.postNotification(NotificationCenter.CSUpdateLoadingText, Localization.capitalizedSentence(R.string.waiting_for_payment));


        // Finish without payment when a booking has no dropoff
        if(missingDropoff) {
            // Ends the flow right away: nothing is charged and nothing is sent to the server, and
            // the null error means success.
            completion.onComplete(bookings, null);
        }
        // Check if allowed to pay at the end
        else if(AppSettings.getInstance().CSPaymentAutomaticCreditStatus.equals(CSBookingStatus.Unallocated) || !paymentMethod.canPayAtTheEnd() || (paymentMethod.name.equals(CSPaymentMethod.Stripe) && AppSettings.getInstance().CSPaymentPreauthEnabled)) {

            // Build payment

            PaymentTransaction paymentTransaction = PaymentTransaction.create(paymentMethod);
            // This branch runs when the charge must happen now: the automatic credit status is
            // Unallocated, the method cannot pay at the end, or it is Stripe with preauth enabled.
            // A null transaction ends the flow with a not-supported error and no dialog.
            if (paymentTransaction == null) {
                completion.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.cannot_initiate_payment_not_supported)));
            } else {

                // finalPrice copies the reassigned price so the lambdas can capture a final value;
                // the description is "Booking" followed by the booking IDs string.
                final String description = Localization.capitalizedSentence(R.string.booking) + " " + BookingManager.getBookingIDsForBookings(bookings);
                final Double finalPrice = price;
                // The continuation shared by card and cardless transactions; here error is a
                // message string compared with SQError.NoErr, and card is null when no card was
                // needed.
                CreditCardCallback creditcardCallback = (cardDetails, error) -> {

                    if (error.equals(SQError.NoErr)) {
                        paymentTransaction.charge(cardDetails, description, finalPrice, bookings, (order, error1) -> {


                            // Something went wrong
                            if (error1 != null) {
                                // A failed charge goes to paymentFailed, which lets the user
                                // retry, switch methods or cancel, and all of these end in this
                                // same completion.
                                paymentFailed(paymentMethod, bookings, error1, completion);
                            }
                            // Send payment
                            else {
                                // Every booking gets the same order id from the single charge.
                                for (Booking_Obj booking : bookings) {
                                    booking.Payment.order_id = order;

                                    // Cash and BankTransfer are marked Pending and Stripe with
                                    // preauth is marked Preauthorized; all others are marked Paid.
                                    if (paymentMethod.name.equals(CSPaymentMethod.Cash) || paymentMethod.name.equals(CSPaymentMethod.BankTransfer)) {
                                        booking.Payment.payment_status = CSPaymentStatus.Pending;
                                    } else if (paymentMethod.name.equals(CSPaymentMethod.Stripe) && AppSettings.getInstance().CSPaymentPreauthEnabled) {
                                        booking.Payment.payment_status = CSPaymentStatus.Preauthorized;
                                        // Each booking stores the full combined total, so with
                                        // bookings of 12.5 and 7.5 both get 20.0 as the authorized
                                        // amount.
                                        booking.BookingCharge.autorized_amount = finalPrice;
                                    } else {
                                        booking.Payment.payment_status = CSPaymentStatus.Paid;
                                    }


                                }


                                // Completion gets the server update's outcome, where null means
                                // success.
                                updateBookingsPayment(bookings, paymentMethod, error2 -> completion.onComplete(bookings, error2));

                            }
                        });
                    }
                    else {
                        // A missing, cancelled or rejected card also goes to paymentFailed, with
                        // the message wrapped into an SQError.
                        paymentFailed(paymentMethod, bookings, SQError.fromMessage(error), completion);
                    }
                };

                // Get cc if needed
                if (paymentTransaction.requiresCreditCard()) {
                    // forPayment is true, so the card dialog's second action cancels the payment
                    // instead of deleting the card.
                    PaymentManager.showAccountCardDetails(null, true, (cardDetails, error) -> {
                        if (error.equals(SQError.NoErr)) {

                            checkCreditCard(bookings, cardDetails, error1 -> {
                                // checkCreditCard's null result becomes NoErr; otherwise its error
                                // string goes on to the shared continuation.
                                creditcardCallback.onComplete(cardDetails, error1 == null ? SQError.NoErr : error1.errorString);
                            });
                        }
                        else {
                            creditcardCallback.onComplete(null, error);
                        }
                    });
                }
                else {
                    creditcardCallback.onComplete(null, SQError.NoErr);
                }
            }
        }
        else {
            // The method can pay at the end, so nothing is charged here; the bookings are only
            // switched to this method on the server.
            setAutomaticCreditPayment(bookings, paymentMethod, error -> completion.onComplete(bookings, error));
        }
    }

    /**
     * Preconditions: bookings must be non-empty because its last element is read, and callback is
     * called without a null check. Checks run in order: active card, card expiry against the last
     * booking's pickup, and wallet balance only for wallet-type methods.
     */
    public static void setAutomaticCreditPayment(List<Booking_Obj> bookings, PaymentMethod paymentMethod, QueryCallback callback) {
        // Check if we have a credit card
        CardDetails activeCard = AccountManager.getInstance().getActiveCreditCard();
        if(activeCard == null) {
            callback.onComplete(SQError.fromMessage(Localization.capitalizedSentence(R.string.credit_card_required_for_payment_method)));
        }
        // Check card date
        else if(activeCard.getExpiryDate().compareTo(bookings.get(bookings.size() - 1).pickupDate()) < 0) {
            // compareTo below zero means the expiry comes before the pickup, so a card expiring on
            // the pickup date passes.
            callback.onComplete(SQError.fromMessage(Localization.capitalizedSentence(R.string.pickup_date_cannot_be_less_than_card_expiry)));
        }
        // Check client balance if required
        else if(paymentMethod.type.equals(CSPaymentMethod.TypeWallet)) {
            // Wallet methods sum the booking totals against the fetched balance. Example: a
            // balance of 15.0 against bookings of 12.5 and 7.5 (20.0) fails with insufficient
            // funds; an equal balance passes.
            AccountManager.getInstance().fetchBalance((balance, error) -> {
                if(error.equals(SQError.NoErr)) {
                    Double price = 0.0;
                    for (Booking_Obj booking : bookings) {
                        price += booking.BookingCharge.total_journey;
                    }

                    if (balance < price) {
                        callback.onComplete(SQError.fromMessage(Localization.capitalizedSentence(R.string.account_insufficient_funds_for_transaction)));
                    }
                    else {
                        updateBookingsPayment(bookings, paymentMethod, callback);
                    }
                }
                else {
                    callback.onComplete(SQError.fromMessage(error));
                }
            });
        }
        // Set payment on server
        else {

            updateBookingsPayment(bookings, paymentMethod, callback);
        }
    }

    /**
     * Runs synchronously. It needs a non-empty bookings list and a non-null callback, and compares
     * against the last booking's pickup date only; the callback gets null when the card passes.
     */
    public static void checkCreditCard(List<Booking_Obj> bookings, CardDetails cardDetails, QueryCallback callback) {

        if(cardDetails == null) {
            callback.onComplete(SQError.fromMessage(Localization.capitalizedSentence(R.string.invalid_credit_card)));
        }

        else if(cardDetails.getExpiryDate().compareTo(bookings.get(bookings.size() - 1).pickupDate()) < 0) {
            callback.onComplete(SQError.fromMessage(Localization.capitalizedSentence(R.string.pickup_date_cannot_be_less_than_card_expiry)));
        }
        else {
            callback.onComplete(null);
        }
    }


    /**
     * Builds one POST per booking that needs updating, runs them as a batch, then updates the
     * local bookings or offers a retry.
     */
    public static void updateBookingsPayment(List<Booking_Obj> bookings, PaymentMethod paymentMethod, QueryCallback callback) {

        NotificationCenter.postNotification(NotificationCenter.CSUpdateLoadingText, Localization.capitalizedSentence(R.string.sending_payment_details));

        List<ServerQuery> queries = new ArrayList<>();
        for(Booking_Obj booking : bookings) {

            // Skip bookings that keep their payment method and are neither paid nor preauthorized
            if ((booking.old_payment_method != null ? booking.old_payment_method : booking.Booking.payment_method).equals(paymentMethod.name) && !booking.Payment.payment_status.equals(CSPaymentStatus.Paid) && !booking.Payment.payment_status.equals(CSPaymentStatus.Preauthorized)) {
                // The method compared is old_payment_method when a repricing copy set it,
                // otherwise the current method. Example: a Pending Cash booking paid again with
                // Cash is skipped, while one switched from Cash to Card is sent.
                continue;
            }

            // The body has a Payment object (status, order_id), a Booking object (id, the new
            // method name) and BookingCharge; any exception is swallowed, so a partly built object
            // is still posted.
            JSONObject json = new JSONObject();
            try {
                JSONObject payment = new JSONObject();
                payment.put("payment_status",booking.Payment.payment_status);
                if (booking.Payment.order_id != null) {
                    payment.put("order_id",booking.Payment.order_id);
                }
                else {
                    // JSONObject.NULL keeps the order_id key present as an explicit null, since
                    // putting a Java null removes the key.
                    payment.put("order_id", JSONObject.NULL);
                }

                JSONObject bookingJSON = new JSONObject();
                bookingJSON.put("id_booking",booking.Booking.id_booking);
                bookingJSON.put("payment_method",paymentMethod.name);

                // The charge object is turned into JSON by Gson and parsed back so it can be
                // nested as a JSONObject.
                JSONObject charge = new JSONObject(new Gson().toJson(booking.BookingCharge));

                json.put("Payment", payment);
                json.put("Booking", bookingJSON);
                json.put("BookingCharge", charge);
            }
            catch (Exception ignored) {}

            ServerQuery query = new ServerQuery(AppSettings.getDefaultContext(), 2);
            query.setPath("booking/" + booking.Booking.id_booking);
            query.setPostJson(json);
            queries.add(query);
        }

        // The handler gets one error for the whole batch of queries.
        SQHelper helper = new SQHelper(queries, error -> {

            // Update local booking on success
            if(error.equals(SQError.NoErr)) {
                for(Booking_Obj booking : bookings) {
                    // Local bookings take the new method only after the server accepted the
                    // update; card-type payments marked Paid also trigger the success email.
                    booking.Booking.payment_method = paymentMethod.name;

                    if(paymentMethod.type.equals(CSPaymentMethod.TypeCard) && booking.Payment.payment_status.equals(CSPaymentStatus.Paid)) {
                        sendPaymentEmail(booking, true);
                    }
                }
            }
            else {
                // On failure the error is rebuilt as a prefixed message, so the check below still
                // sees it as not NoErr.
                error = Localization.capitalizedSentence(R.string.update_booking_payment_failed) + "\n" + error;
            }

            if(!error.equals(SQError.NoErr)) {
                SimpleMessageDialog dialog = new SimpleMessageDialog();
                // The dialog handler reruns this whole method with the same arguments; the
                // callback is not called on this failure path, so only a successful rerun reaches
                // it.
                dialog.show(Localization.capitalizedSentence(R.string.failed), Localization.capitalizedSentence(R.string.send_payment_details_failed) + "\n" + error, Localization.capitalizedSentence(R.string.retry), null, retry -> {
                    PaymentManager.updateBookingsPayment(bookings, paymentMethod, callback);
                });
            }
            else {
                if (callback != null)
                    callback.onComplete(null);
            }
        });
        helper.executeAsync();
    }

    /** Utility function for asking the user for his payment when requesting a post booking payment
     *
     * @param booking The unpaid booking
     * @param completed block returning a paid booking or error message
     */
    public static void postBookingPayment(final Booking_Obj booking, final BookingPaymentCompleted completed) {
        // This is the opposite of payWith's charge-now condition: a booking that will be charged
        // automatically at dropoff is refused, and the original booking is returned with an
        // explanatory error.
        if(!AppSettings.getInstance().CSPaymentAutomaticCreditStatus.equals(CSBookingStatus.Unallocated) && PaymentMethod.canPayAtTheEnd(booking.Booking.payment_method)) {
            if(completed != null) {
                String error = Localization.capitalizedSentence(R.string.payment_request_failed) + "\n" + Localization.capitalizedSentence(R.string.your_cc_will_be_charged_at_dropoff);
                completed.onComplete(booking, SQError.fromMessage(error));
            }
            return;
        }

        // Only pay-later methods are offered. A selection error, such as the empty-list message,
        // comes back with a null booking.
        selectPaymentMethod(PaymentManager.getPayLaterMethods(), (paymentMethod, error) -> {

            if (!error.equals(SQError.NoErr)) {
                if (completed != null) {
                    completed.onComplete(null, SQError.fromMessage(error));
                }
                return;
            }

            SQResult payment = () -> {

                // The copy keeps the caller's booking unchanged, and old_payment_method records
                // the previous method for updateBookingsPayment's skip rule.
                Booking_Obj bookingCopy = booking.copy();
                bookingCopy.old_payment_method = booking.Booking.payment_method;
                bookingCopy.Booking.payment_method = paymentMethod.name;

                // The booking is repriced under the new method before the user confirms; the
                // dialog shows the raw price through String.valueOf.
                BookingManager.getInstance().requestPriceForBookings(Collections.singletonList(bookingCopy), (priceBookings, price, error1) -> {
                    if (!error1.equals(SQError.NoErr)) {
                        if (completed != null) {
                            completed.onComplete(null, SQError.fromMessage(error1));
                        }
                        return;
                    }

                    String message = Localization.capitalizedSentence(R.string.are_you_sure_you_want_to_continue) + "\n" + Localization.capitalizedSentence(R.string.total_price_is) + " : " + String.valueOf(price);
                    SimpleMessageDialog alertDialog = new SimpleMessageDialog();
                    alertDialog.show(Localization.capitalizeEachWord(R.string.payment), message, Localization.capitalizeEachWord(R.string.ok), Localization.capitalizeEachWord(R.string.cancel), ok -> {
                        if (ok) {
                            PaymentManager.payWith(paymentMethod, priceBookings, (bookings, error2) -> {
                                if(error2 == null) {
                                    if (completed != null) {
                                        // Success returns the first repriced copy, which carries
                                        // the new payment status and order id.
                                        completed.onComplete(bookings.get(0), null);
                                    }
                                }
                                else {
                                    if (completed != null) {
                                        completed.onComplete(null, error2);
                                    }
                                }

                            });
                        } else if (completed != null) {
                            completed.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.you_cancelled_payment_request)));
                        }
                    });
                });
            };

            // The Account method needs a valid account pin before repricing; a pin failure reports
            // payment_request_failed followed by the pin error.
            if(paymentMethod.name.equals(CSPaymentMethod.Account)) {
                AccountManager.getInstance().validateAccountPin(error1 -> {
                    if(error1.equals(SQError.NoErr)) {
                        payment.onComplete();
                    }
                    else {
                        completed.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.payment_request_failed) + "\n" + error1));
                    }
                });
            }
            else {
                payment.onComplete();
            }

        }, () -> {
            // Cancelling the method selection reports CanceledError as a message-based error.
            if (completed != null) {
                completed.onComplete(null, SQError.fromMessage(SQError.CanceledError));
            }
        });
    }



    /** Utility function for asking the user what to do if a payment failed
     * @param paymentMethod The failling payment
     * @param bookings The failling bookings
     * @param error The error
     * @param completion The completion block called when the payment flow ends
     */
    public static void paymentFailed(PaymentMethod paymentMethod, final ArrayList<Booking_Obj> bookings, SQError error, BookingsPaymentCompleted completion) {
        // The failure dialog has four handlers, in order: retry with the same method, choose
        // another method, cancel, and cancel then open the balance history.
        PaymentFailedDialog paymentFailed = new PaymentFailedDialog();
        paymentFailed.show(error, () -> {

            // completion is usually payWith's own wrapper, so retrying wraps it again; the flag is
            // cleared and any pending tracking runs as the nested wrappers unwind.
            PaymentManager.payWith(paymentMethod, bookings, completion);
        }, () -> {

            // Only the first booking decides the offered list: the main payment methods for a
            // current booking, pay-later methods otherwise.
            PaymentManager.selectPaymentMethod(bookings.get(0).isCurrentBooking ? getPaymentMethods() : getPayLaterMethods(), (paymentMethod1, error1) -> {
                if (error1.equals(SQError.NoErr)) {

                    SQResult payment = () -> {

                        // Each booking is copied with its previous method recorded, so the
                        // originals stay as they were and updateBookingsPayment will not skip them
                        // for a method change.
                        ArrayList<Booking_Obj> repricedBookings = new ArrayList<>();
                        for (Booking_Obj booking : bookings) {
                            Booking_Obj bookingCopy = booking.copy();
                            bookingCopy.old_payment_method = booking.Booking.payment_method;
                            bookingCopy.Booking.payment_method = paymentMethod1.name;
                            repricedBookings.add(bookingCopy);
                        }

                        BookingManager.getInstance().requestPriceForBookings(repricedBookings, (bookings2, price, error2) -> {
                            if (error2.equals(SQError.NoErr)) {

                                String paymentName = paymentMethod1.name;

                                // Cash skips the confirmation dialog and goes straight to payWith
                                // with the repriced copies.
                                if (paymentName.equals(CSPaymentMethod.Cash)) {
                                    PaymentManager.payWith(paymentMethod1, bookings2, completion);
                                } else {
                                    // Unlike postBookingPayment, the total here is formatted with
                                    // Utilities.formatPrice.
                                    String message = Localization.capitalizedSentence(R.string.are_you_sure_you_want_to_continue) + "\n" + Localization.capitalizedSentence(R.string.total_price_is) + " : " + Utilities.formatPrice(price);
                                    GlobalNotifier.displayDialog(Localization.capitalizeEachWord(R.string.booking), message, Localization.capitalizeEachWord(R.string.ok), Localization.capitalizeEachWord(R.string.cancel), () -> PaymentManager.payWith(paymentMethod1, bookings2, completion), () -> {

                                        completion.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.you_cancelled_payment_request)));
                                    });
                                }
                            }
                            else {
                                completion.onComplete(null, SQError.fromMessage(error2));
                            }
                        });
                    };

                    // A failed pin check for Account opens this failure dialog again, now with the
                    // Account method.
                    if(paymentMethod1.name.equals(CSPaymentMethod.Account)) {
                        AccountManager.getInstance().validateAccountPin(error2 -> {
                            if(error2.equals(SQError.NoErr)) {
                                payment.onComplete();
                            }
                            else {
                                paymentFailed(paymentMethod1, bookings, SQError.fromMessage(error2), completion);
                            }
                        });
                    }
                    else {
                        payment.onComplete();
                    }
                }
                else {
                    // A selection error, for example an empty method list, ends the flow with that
                    // message.
                    completion.onComplete(null, SQError.fromMessage(error1));
                }
            }, () -> {
                // Closing the method selection ends the flow as cancelled.
                completion.onComplete(null, SQError.fromMessage(SQError.CanceledError));
            });
        }, () -> {
            // Cancelling the failure dialog ends the flow with CanceledError.
            completion.onComplete(null, SQError.fromMessage(SQError.CanceledError));
        }, () -> {
            // This handler also ends the flow as cancelled, and then opens the account balance
            // history screen.
            completion.onComplete(null, SQError.fromMessage(SQError.CanceledError));
            new AccountBalanceHistoryFragment().show();
        });
    }


    /**
     * The recipient is the booking's passenger_email when it is non-empty, otherwise the logged-in
     * client's email; the query starts with a null callback, so nothing waits on the result.
     */
    public static void sendPaymentEmail(Booking_Obj booking, Boolean succes){
        String email = AccountManager.getInstance().client.email;
        if (booking.Booking.passenger_email != null && !booking.Booking.passenger_email.equals("")){
            email = booking.Booking.passenger_email;
        }

        JSONObject json = new JSONObject();
        try {
            JSONObject recipes_object = new JSONObject();
            recipes_object.put(email," ");
            // The success flag picks the template name; the only call in this class passes true.
            json.put("template_name",succes ? "new_booking_payment_success" : "new_booking_payment_failed");
            json.put("id",booking.Booking.id_booking);
            json.put("to",email);
        }catch (Exception ignored){ }

        ServerQuery query = new ServerQuery(1);
        query.setPath("notification/send_email_template");
        query.setPostJson(json);
        query.start(null);
    }
}
