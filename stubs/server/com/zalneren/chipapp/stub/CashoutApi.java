// Stand-in for the app's wallet API server: saved cards and bank accounts, the bank list, the card
// gateway and bank pages (billing services: plain pages only, no payment is ever reported), cash-outs.
package com.zalneren.chipapp.stub;

import com.zalneren.chipapp.stub.Store.Account;
import com.zalneren.chipapp.stub.Store.BankAccount;
import com.zalneren.chipapp.stub.Store.Card;
import com.zalneren.chipapp.stub.Store.CashOut;
import com.zalneren.chipapp.stub.WalletServer.Req;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.zalneren.chipapp.stub.WalletServer.obj;

class CashoutApi {

    private final Store st;
    private final WalletServer server;

    CashoutApi(WalletServer server) {
        this.server = server;
        st = server.store();
        server.route("transaction/saveUserCard", this::saveCard);
        server.route("transaction/getUserAllSaveCardsDetails", this::cards);
        server.route("Transaction/transWebPro", this::cardTopUp);
        server.route("gateway/pay", this::gatewayPage);
        server.route("cashout/getBankList", r -> bankList());
        server.route("bank/", this::bankPage);
        server.route("cashout/addBankDetailsByUser", this::saveBankAccount);
        server.route("Cashout/getAllBankDetails", this::bankAccounts);
        server.route("cashout/deleteAccountDetails", this::delete);
        server.route("Cashout/addBankDetails", r -> cashOut(r, "Bank"));
        server.route("Cashout/transAmountThroughCreditcard", r -> cashOut(r, "CreditCard"));
        server.route("Cashout/getUserSuccessCashTransfer", this::cashOuts);
    }

    /** A card for the user; the first one saved is the primary (status "1"). */
    private Object saveCard(Req r) {
        Account a = st.byId(r.p("user_id"));
        String number = r.p("card_number").trim();
        String digits = Store.digits(number);
        if (a == null) {
            return obj("statusCode", "false", "message", "User not found.");
        }
        if (!number.matches("[\\d ]+") || digits.length() < 12 || digits.length() > 19) {
            return obj("statusCode", "false", "message", "Enter a valid card number.");
        }
        if (r.p("name_on_card").trim().isEmpty() || !r.p("exp_date").matches("\\d{2}/\\d{1,2}")) {
            return obj("statusCode", "false", "message", "Enter the card holder name and the expiry date.");
        }
        List<Card> own = Store.select(st.data.cards, c -> c.userId.equals(a.id));
        for (Card c : own) {
            if (Store.digits(c.cardNumber).equals(digits)) {
                return obj("statusCode", "false", "message", "This card is already saved.");
            }
        }
        Card c = new Card();
        c.cardId = Store.nextId(st.data.cards, x -> x.cardId);
        c.userId = a.id;
        c.cardNumber = digits;
        c.nameOnCard = r.p("name_on_card").trim();
        c.cardType = r.p("card_type");
        c.expDate = r.p("exp_date");
        c.status = own.isEmpty() ? "1" : "0";
        c.customerName = r.p("customer_name");
        c.customerMobile = r.p("cutomer_mobile");
        c.customerAddress = r.p("customer_address");
        st.data.cards.add(c);
        return obj("statusCode", "true", "message", "Card saved successfully.", "card_id", c.cardId);
    }

    private Object cards(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Card c : st.data.cards) {
            if (c.userId.equals(r.p("user_id"))) {
                rows.add(obj("card_id", c.cardId, "card_number", c.cardNumber, "name_on_card", c.nameOnCard,
                        "card_type", c.cardType, "exp_date", c.expDate, "status", c.status,
                        "customer_name", c.customerName, "cutomer_mobile", c.customerMobile,
                        "customer_address", c.customerAddress));
            }
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No card added.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    /**
     * Add money by card: the answer is the card gateway's page URL, as plain text. The gateway is
     * a billing service and never reports a payment, so the balance does not change.
     */
    private Object cardTopUp(Req r) {
        Account a = st.byId(r.p("user_id"));
        BigDecimal price = Store.amount(r.p("price"));
        String card = Store.digits(r.p("card_number"));
        if (a == null || price == null || price.signum() <= 0 || card.length() < 4) {
            return WalletServer.text(400, "The payment could not be started.");
        }
        return WalletServer.text(200, server.baseUrl() + "/gateway/pay?ref=GW" + st.nextSeq() + "&amount="
                + Store.money(price) + "&card=" + card.substring(card.length() - 4) + "&name=" + query(r.p("card_name"))
                + "&expiry=" + query(r.p("expiry_month") + "/" + r.p("expiry_year")) + "&address="
                + query(r.p("customer_address")));
    }

    private static String query(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private Object gatewayPage(Req r) {
        return WalletServer.page("Card payment", "Reference: " + r.p("ref"), "Amount: NAf " + r.p("amount"),
                "Card ending in " + r.p("card") + ", " + r.p("name") + ", expires " + r.p("expiry"),
                "Billing address: " + r.p("address"),
                "This is the card gateway's page; no payment is taken and none is reported to the wallet.");
    }

    /** The banks money can be added from; each url is that bank's page under this server. */
    private Object bankList() {
        List<Object> rows = new ArrayList<>();
        for (Store.Bank b : st.data.banks) {
            rows.add(obj("id", b.id, "name", b.name, "url", b.url.startsWith("/") ? server.baseUrl() + b.url : b.url));
        }
        return obj("statusCode", "true", "data", rows);
    }

    private Object bankPage(Req r) {
        for (Store.Bank b : st.data.banks) {
            if (b.url.equals("/bank/" + r.p("id"))) {
                return WalletServer.page(b.name, "Online banking",
                        "This is the bank's page; no transfer is made and none is reported to the wallet.");
            }
        }
        return WalletServer.text(404, "Unknown bank.");
    }

    private Object saveBankAccount(Req r) {
        Account a = st.byId(r.p("user_id"));
        if (a == null) {
            return obj("statusCode", "false", "message", "User not found.");
        }
        if (r.p("bank_name").trim().isEmpty() || r.p("account_num").trim().isEmpty() || r.p("address").trim().isEmpty()) {
            return obj("statusCode", "false", "message", "Bank, account number and address are required.");
        }
        BankAccount b = new BankAccount();
        b.id = Store.nextId(st.data.bankAccounts, x -> x.id);
        b.userId = a.id;
        b.bankName = r.p("bank_name").trim();
        b.accountNum = r.p("account_num").trim();
        b.routNum = r.p("rout_num").trim();
        b.address = r.p("address").trim();
        st.data.bankAccounts.add(b);
        return obj("statusCode", "true", "message", "Bank details added successfully.");
    }

    private Object bankAccounts(Req r) {
        List<Object> rows = new ArrayList<>();
        for (BankAccount b : st.data.bankAccounts) {
            if (b.userId.equals(r.p("user_id"))) {
                rows.add(obj("id", b.id, "bank_name", b.bankName, "account_num", b.accountNum,
                        "rout_num", b.routNum, "address", b.address));
            }
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No bank account added.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    /** accountType "1" deletes the bank account bankId, "0" the card cardId. */
    private Object delete(Req r) {
        if (r.p("accountType").equals("1")) {
            if (st.data.bankAccounts.removeIf(b -> b.id.equals(r.p("bankId")))) {
                return obj("statusCode", "true", "message", "Bank account deleted.");
            }
        } else if (r.p("accountType").equals("0")) {
            for (Card c : st.data.cards) {
                if (c.cardId.equals(r.p("cardId"))) {
                    st.data.cards.remove(c);
                    if (c.status.equals("1")) {
                        for (Card next : st.data.cards) {
                            if (next.userId.equals(c.userId)) {
                                next.status = "1";
                                break;
                            }
                        }
                    }
                    return obj("statusCode", "true", "message", "Card deleted.");
                }
            }
        }
        return obj("statusCode", "false", "message", "Account not found.");
    }

    /**
     * A cash-out to a bank account (bank_name, account_num, ...) or a saved card (card_id): the
     * balance drops by the amount, the fee the screen took off (deductamount: the role's 5.00 or
     * 2.50 on CashOutNewActivity, 2.00 on the older CashOutActivity; the role's when none is sent)
     * is kept back from what is paid out, and the cash-out stays "Pending".
     */
    private Object cashOut(Req r, String medium) {
        Account a = st.byId(r.p("user_id"));
        if (a == null) {
            return obj("statusCode", "false", "message", "User not found.");
        }
        Card card = null;
        if (medium.equals("CreditCard")) {
            for (Card c : st.data.cards) {
                if (c.cardId.equals(r.p("card_id")) && c.userId.equals(a.id)) {
                    card = c;
                }
            }
            if (card == null) {
                return obj("statusCode", "false", "message", "Card not found.");
            }
        } else if (r.p("bank_name").trim().isEmpty() || r.p("account_num").trim().isEmpty()) {
            return obj("statusCode", "false", "message", "Bank and account number are required.");
        }
        BigDecimal fee = Store.amount(r.p("deductamount"));
        if (fee == null) {
            fee = new BigDecimal(a.roleId.equals("2") ? "5.00" : "2.50");
        }
        BigDecimal amount = Store.amount(r.p("amount"));
        if (amount == null || amount.compareTo(fee) < 0) {
            return obj("statusCode", "false", "message", "The amount must be at least the cash-out fee of NAf "
                    + Store.money(fee) + ".");
        }
        if (amount.compareTo(a.balance) > 0) {
            return obj("statusCode", "false", "message", "Insufficient balance.");
        }
        a.balance = a.balance.subtract(amount);
        CashOut c = new CashOut();
        c.transId = st.nextTransId();
        c.userId = a.id;
        c.medium = medium;
        c.status = "Pending";
        c.amount = amount;
        c.fee = fee;
        c.actualAmount = amount.subtract(fee);
        c.bankNumber = card == null ? r.p("account_num").trim() : null;
        c.cardNumber = card == null ? null : card.cardNumber;
        c.cardId = card == null ? null : card.cardId;
        c.created = Store.now();
        c.failedReason = "null";
        c.returnStatus = "0";
        st.data.cashOuts.add(c);
        return obj("statusCode", "true", "message", "Request Successfully", "trans_id", c.transId);
    }

    /** The user's cash-outs, newest first; a bank row has banknumber, a card row card_number. */
    private Object cashOuts(Req r) {
        List<CashOut> list = Store.select(st.data.cashOuts, c -> c.userId.equals(r.p("userid")));
        Collections.reverse(list);
        List<Object> rows = new ArrayList<>();
        for (CashOut c : list) {
            boolean bank = c.medium.equals("Bank");
            rows.add(obj("trans_id", c.transId, "user_id", c.userId, "trans_medium", c.medium, "status", c.status,
                    "amount", Store.money(c.amount), "creditcard", bank ? "null" : c.cardId,
                    "failed_reason", c.failedReason, "created", c.created,
                    "banknumber", bank ? c.bankNumber : "null", "card_number", bank ? "null" : c.cardNumber,
                    "bank_actual_transfer_amount", bank ? Store.money(c.actualAmount) : "null",
                    "credit_card_actual_transfer_amount", bank ? "null" : Store.money(c.actualAmount),
                    "return_status", c.returnStatus));
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No cash-out yet.");
        }
        return obj("statusCode", "true", "data", rows);
    }
}
