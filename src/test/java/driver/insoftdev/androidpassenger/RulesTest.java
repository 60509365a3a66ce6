/*
 * Checks app helpers that the job tests depend on, each run under Robolectric without driving any
 * screen. A server timestamp is parsed and written back in both server forms, and text that does
 * not parse must give null. Price formatting is checked with the symbol on each side, using the
 * shared AppSettings fields. Other checks cover turning an encoded slash back into a path
 * separator while leaving query escapes alone, a card round trip through EncryptionManager, and
 * voucher validity tied to both status and stop time.
 */
package driver.insoftdev.androidpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.encryption.EncryptionManager;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.model.payment.SCCardDetails;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;

/** The rules the jobs rest on: server dates, prices, request URLs, card encryption, voucher validity. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void serverDatesReadBackAndUnparsableIsNull() {
        Date date = Utilities.getDateFromString("2026-12-24 18:30:00");
        // The parsed Date must format back to the same text, which holds only if parsing and
        // formatting agree on pattern and time zone.
        assertEquals("2026-12-24 18:30:00", Utilities.getServerStringFromDate(date));
        // The date-only form keeps just the day part of the same Date.
        assertEquals("2026-12-24", Utilities.getServerDateStringFromDate(date));
        // Free text does not match the server pattern; the helper must return null rather than
        // throw.
        assertNull(Utilities.getDateFromString("next tuesday"));
    }

    @Test
    public void pricesShowTwoDecimalsWithTheCompanysCurrency() {
        // These fields sit on the AppSettings singleton, so setting them here changes what
        // formatPrice reads.
        AppSettings.getInstance().CSLocalizationCurrencySymbol = "£";
        AppSettings.getInstance().CSLocalizationCurrencySymbolPosition = "left";
        // 12.5 is padded to two decimals, giving 12.50, and with position left the symbol comes
        // first with no space.
        assertEquals("£12.50", Utilities.formatPrice(12.5));
        AppSettings.getInstance().CSLocalizationCurrencySymbolPosition = "right";
        // With position right the symbol follows the amount after one space.
        assertEquals("12.50 £", Utilities.formatPrice(12.5));
    }

    @Test
    public void requestUrlKeepsThePathsSlashAndEscapesTheQuery() throws Exception {
        // ServerQuery.setPath encodes "/" as %2F; the URL the request goes to must keep it a path separator
        URL url = Utilities.convertToURLEscapingIllegalCharacters("http://127.0.0.1:8080/v1/client/"
                + URLEncoder.encode("client_fav_address/client/7", "UTF-8") + "?q=[{\"key\":\"a b\"}]");
        // URL.getPath returns the raw path, so this equality holds only if the helper turned each
        // %2F back into a literal slash.
        assertEquals("/v1/client/client_fav_address/client/7", url.getPath());
        // The raw query holds spaces, brackets and quotes, and no space may survive in the final
        // URL string.
        assertFalse(url.toString().contains(" "));
        URL query = Utilities.convertToURLEscapingIllegalCharacters("http://127.0.0.1:8080/v1/client/airline?search="
                + URLEncoder.encode("+44 A&B", "UTF-8"));
        // URLEncoder produced %2B44+A%26B, and the helper must leave these escapes as they are, so
        // the plus sign and ampersand stay data rather than separators.
        assertEquals("search=%2B44+A%26B", query.getQuery());
    }

    @Test
    public void cardsAreEncryptedForTheServerAndDecryptedBack() {
        CardDetails card = new CardDetails();
        card.card_number = "4111111111111111";
        card.card_owner = "Ann Lee";
        card.cvc = "123";
        card.expiry_month = "09";
        card.expiry_year = "2030";
        // encryptCard yields the SCCardDetails form sent to the server, whose number must differ
        // from the plain one.
        SCCardDetails stored = EncryptionManager.encryptCard(card);
        assertNotEquals(card.card_number, stored.card_number);
        // decryptCard reverses it and restores the number and expiry year exactly.
        CardDetails back = EncryptionManager.decryptCard(stored);
        assertEquals("4111111111111111", back.card_number);
        assertEquals("2030", back.expiry_year);
        stored.card_number = "4111111111111111"; // not encrypted with the app's key
        // A value that is not ciphertext under the app's key makes decryptCard return null instead
        // of throwing.
        assertNull(EncryptionManager.decryptCard(stored));
    }

    @Test
    public void voucherIsValidWhileActiveAndNotPastItsStop() {
        Voucher voucher = new Voucher();
        voucher.status = "1";
        // 86400000 ms is one day, so the stop lies a day ahead, written in the same server pattern
        // the voucher parses.
        voucher.stop = Utilities.getServerStringFromDate(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(voucher.isValidVoucher());
        // A stop in the past makes the voucher invalid even with status "1".
        voucher.stop = "2020-01-01 00:00:00";
        assertFalse(voucher.isValidVoucher());
        voucher.stop = null;
        voucher.status = "0";
        // Status "0" alone makes it invalid, and because stop is null here, a missing stop must
        // not make isValidVoucher throw.
        assertFalse(voucher.isValidVoucher());
    }
}
