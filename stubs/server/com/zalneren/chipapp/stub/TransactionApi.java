// Stand-in for the app's wallet API server: balance, transaction lists and details, payments,
// money requests, contacts and recent friends, QR-code and mobile-number lookups, the ads.
package com.zalneren.chipapp.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalneren.chipapp.stub.Store.Account;
import com.zalneren.chipapp.stub.Store.MoneyRequest;
import com.zalneren.chipapp.stub.Store.Txn;
import com.zalneren.chipapp.stub.WalletServer.Req;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.zalneren.chipapp.stub.WalletServer.obj;

class TransactionApi {

    private static final Comparator<Txn> TXN_NEWEST = Comparator.comparing((Txn t) -> t.created)
            .thenComparing(t -> Integer.parseInt(t.id)).reversed();
    private static final Comparator<MoneyRequest> REQ_OLDEST = Comparator.comparing((MoneyRequest q) -> q.created)
            .thenComparing(q -> Integer.parseInt(q.id));

    private final Store st;

    TransactionApi(WalletServer server) {
        st = server.store();
        server.route("transaction/getWalletBal", this::walletBalance);
        server.route("transaction/transactionFilter", this::filter);
        server.route("transaction/userTransaction", this::completed);
        server.route("transaction/transactionDetails", this::details);
        server.route("Transaction/postUserCompletePaymentCount", this::seenCount);
        server.route("transaction/transferFoundToWallet", this::transfer);
        server.route("transaction/requestMoney", this::requestMoney);
        server.route("Transaction/pendingRequest", this::pendingRequests);
        server.route("Transaction/acceptDeclineRequest", this::answerRequest);
        server.route("transaction/declineByOwn", this::cancelRequest);
        server.route("transaction/getRequestTransaction", this::requestsWithFriend);
        server.route("transaction/getUserFriend", this::contactsOnApp);
        server.route("Transaction/getChipExistingContact", this::searchAccounts);
        server.route("transaction/getMobileNumberUserId", this::userIdOfMobile);
        server.route("transaction/getMobileNumberFromQrCode", this::mobileOfQrCode);
        server.route("transaction/getRecentTransactionFriend", this::recentPayees);
        server.route("transaction/getRecentRequestMoneyFriend", this::recentRequested);
        server.route("transaction/getLogoImage", r -> ads());
    }

    private boolean involves(Txn t, String id) {
        return id.equals(t.userId) || id.equals(t.receiverId);
    }

    private List<Txn> transactionsOf(String id) {
        List<Txn> list = Store.select(st.data.transactions, t -> involves(t, id));
        list.sort(TXN_NEWEST);
        return list;
    }

    private List<MoneyRequest> pendingOf(String id) {
        List<MoneyRequest> list = Store.select(st.data.requests,
                q -> q.status.equals("0") && (id.equals(q.senderId) || id.equals(q.receiverId)));
        list.sort(REQ_OLDEST.reversed());
        return list;
    }

    /** HomeRecentDataPojo: the names and images come from the two accounts. */
    private Map<String, Object> row(Txn t) {
        return obj("id", t.id, "user_id", t.userId, "receiver_id", t.receiverId, "amount", Store.money(t.amount),
                "trans_id", t.transId == null ? "null" : t.transId, "type", t.type, "status", t.status,
                "created", t.created, "receiver_name", st.name(t.receiverId), "sender", st.name(t.userId),
                "sender_image", st.image(t.userId), "receiver_image", st.image(t.receiverId),
                "commission_amount", Store.money(t.commissionAmount));
    }

    private Object walletBalance(Req r) {
        Account a = st.byId(r.p("user_id"));
        if (a == null) {
            return obj("statusCode", "false", "message", "User not found.");
        }
        int completed = transactionsOf(a.id).size();
        return obj("statusCode", "true", "walletbal", Store.money(a.balance),
                "merchantPinStatus", a.merchantPin == null ? "0" : "1",
                "pendingrequestcount", String.valueOf(pendingOf(a.id).size()),
                "confirmPaymentCount", String.valueOf(Math.max(0, completed - a.seenCompleted)));
    }

    /**
     * type as HomeFragment sends it: All, Paid (own transfers out, deductions), Received (transfers
     * in, refunds), Added (top-ups and direct additions) or Pending (open requests, sent or received).
     */
    private Object filter(Req r) {
        String id = r.p("user_id");
        String type = r.p("type");
        List<Object> rows = new ArrayList<>();
        if (type.equals("Pending")) {
            for (MoneyRequest q : pendingOf(id)) {
                String other = id.equals(q.senderId) ? q.receiverId : q.senderId;
                rows.add(obj("amount", Store.money(q.amount), "type", "requested", "created", q.created,
                        "requesterid", q.receiverId, "status", q.status, "mob_num", st.mobile(other),
                        "receiver_name", st.name(q.receiverId), "senderid", q.senderId, "sender", st.name(q.senderId),
                        "receiver_image", obj("receiver_image", st.image(q.receiverId), "sender_image", st.image(q.senderId)),
                        "description", q.description == null ? "null" : q.description));
            }
        } else {
            for (Txn t : transactionsOf(id)) {
                boolean out = t.type.equals("Transfer") && id.equals(t.userId);
                boolean in = t.type.equals("Transfer") && id.equals(t.receiverId) && !out;
                boolean keep = type.equals("All")
                        || type.equals("Paid") && (out || t.type.equals("Direct_Sub"))
                        || type.equals("Received") && (in || t.type.equals("Refund"))
                        || type.equals("Added") && (t.type.equals("Topup") || t.type.equals("Direct_Add")
                                || t.type.equals("Direct_Topup"));
                if (keep) {
                    rows.add(row(t));
                }
            }
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No transactions found.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    /** Completed payments: every transaction of the user, newest first. */
    private Object completed(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Txn t : transactionsOf(r.p("user_id"))) {
            rows.add(row(t));
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No completed payments.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    private Object details(Req r) {
        Txn t = st.txn(r.p("id"));
        if (t == null) {
            return obj("statusCode", "false", "message", "Transaction not found.");
        }
        Map<String, Object> d = row(t);
        d.put("description", t.description == null ? "null" : t.description);
        return obj("statusCode", "true", "data", d);
    }

    /** The user has seen confirm_count more of the completed payments. */
    private Object seenCount(Req r) {
        Account a = st.byId(r.p("user_id"));
        if (a == null) {
            return obj("statusCode", "false", "message", "User not found.");
        }
        int seen;
        try {
            seen = Integer.parseInt(r.p("confirm_count").trim());
        } catch (NumberFormatException e) {
            seen = 0;
        }
        a.seenCompleted = Math.min(transactionsOf(a.id).size(), a.seenCompleted + Math.max(0, seen));
        return obj("statusCode", "true", "message", "Count saved.");
    }

    /** user_id pays receiver_id the amount: the payer's balance goes down and the payee's up by it. */
    private Object transfer(Req r) {
        Account payer = st.byId(r.p("user_id"));
        Account payee = st.byId(r.p("receiver_id"));
        BigDecimal amount = Store.amount(r.p("amount"));
        String refusal = payer == null || payee == null || payee.status.equals("Account Deleted") ? "User not found."
                : payer == payee ? "You cannot pay yourself."
                : !payer.status.equals("Active") ? "Your account is not active."
                : amount == null || amount.signum() <= 0 ? "Enter a valid amount."
                : amount.compareTo(payer.balance) > 0 ? "Insufficient balance." : null;
        if (refusal != null) {
            return obj("statusCode", "false", "Message", refusal);
        }
        payer.balance = payer.balance.subtract(amount);
        payee.balance = payee.balance.add(amount);
        Txn t = new Txn();
        t.id = Store.nextId(st.data.transactions, x -> x.id);
        t.transId = st.nextTransId();
        t.userId = payer.id;
        t.receiverId = payee.id;
        t.type = "Transfer";
        t.status = "completed";
        t.created = Store.now();
        t.description = r.p("desc");
        t.amount = amount;
        t.commissionAmount = BigDecimal.ZERO;
        st.data.transactions.add(t);
        return obj("statusCode", "true", "Message", "Paid successfully.", "trans_id", t.transId);
    }

    /** sender_id asks receiver_id for the amount; the request stays pending ("0"). */
    private Object requestMoney(Req r) {
        Account sender = st.byId(r.p("sender_id"));
        Account receiver = st.byId(r.p("receiver_id"));
        BigDecimal amount = Store.amount(r.p("amount"));
        String refusal = sender == null || receiver == null || receiver.status.equals("Account Deleted")
                ? "User not found."
                : sender == receiver ? "You cannot request money from yourself."
                : amount == null || amount.signum() <= 0 ? "Enter a valid amount." : null;
        if (refusal != null) {
            return obj("statusCode", "false", "message", refusal);
        }
        MoneyRequest q = new MoneyRequest();
        q.id = Store.nextId(st.data.requests, x -> x.id);
        q.senderId = sender.id;
        q.receiverId = receiver.id;
        q.amount = amount;
        q.description = r.p("description");
        q.status = "0";
        q.created = Store.now();
        q.transId = null;
        st.data.requests.add(q);
        return obj("statusCode", "true", "message", "Request sent successfully.", "request_id", q.id);
    }

    /** Open requests the user sent (requester* is the one asked) or received (sender* asked). */
    private Object pendingRequests(Req r) {
        List<Object> rows = new ArrayList<>();
        for (MoneyRequest q : pendingOf(r.p("user_id"))) {
            rows.add(obj("amount", Store.money(q.amount), "sender_mob", st.mobile(q.senderId),
                    "requestDate", q.created, "rec_mob", st.mobile(q.receiverId), "requesterid", q.receiverId,
                    "requestername", st.name(q.receiverId), "senderid", q.senderId, "sendername", st.name(q.senderId),
                    "requester_image", obj("requester_image", st.image(q.receiverId),
                            "sender_image", st.image(q.senderId))));
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No pending requests.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    /**
     * The one asked (sender_id here) answers an open request: "2" declines it, "1" marks it paid,
     * which needs that user's payment of the amount to the requester (made just before with
     * transferFoundToWallet) not yet tied to another request.
     */
    private Object answerRequest(Req r) {
        MoneyRequest q = st.request(r.p("request_id"));
        String status = r.p("status");
        if (q == null || !q.receiverId.equals(r.p("sender_id"))) {
            return obj("statusCode", "false", "message", "Request not found.");
        }
        if (!q.status.equals("0")) {
            return obj("statusCode", "false", "message", "This request is already settled.");
        }
        if (status.equals("2")) {
            q.status = "2";
            return obj("statusCode", "true", "message", "Request declined.");
        }
        if (!status.equals("1")) {
            return obj("statusCode", "false", "message", "Unknown request status.");
        }
        Set<String> used = new LinkedHashSet<>();
        for (MoneyRequest other : st.data.requests) {
            used.add(other.transId);
        }
        for (Txn t : transactionsOf(q.receiverId)) {
            if (t.type.equals("Transfer") && t.userId.equals(q.receiverId) && t.receiverId.equals(q.senderId)
                    && t.amount.compareTo(q.amount) == 0 && !used.contains(t.transId)) {
                q.status = "1";
                q.transId = t.transId;
                return obj("statusCode", "true", "message", "Request paid.");
            }
        }
        return obj("statusCode", "false", "message", "Pay the requested amount first.");
    }

    /** The requester withdraws an open request (status "3"). */
    private Object cancelRequest(Req r) {
        MoneyRequest q = st.request(r.p("cancal_order_id"));
        if (q == null) {
            return obj("statusCode", "false", "message", "Request not found.");
        }
        if (!q.status.equals("0")) {
            return obj("statusCode", "false", "message", "This request is already settled.");
        }
        q.status = "3";
        return obj("statusCode", "true", "message", "Request cancelled.");
    }

    /** Requests between the user and friend_id both ways, oldest first (user_id is the requester). */
    private Object requestsWithFriend(Req r) {
        String me = r.p("user_id");
        String friend = r.p("friend_id");
        List<MoneyRequest> list = Store.select(st.data.requests, q -> me.equals(q.senderId) && friend.equals(q.receiverId)
                || friend.equals(q.senderId) && me.equals(q.receiverId));
        list.sort(REQ_OLDEST);
        List<Object> rows = new ArrayList<>();
        for (MoneyRequest q : list) {
            rows.add(obj("created", q.created, "amount", Store.money(q.amount), "receiver_id", q.receiverId,
                    "user_id", q.senderId, "status", q.status, "request_id", q.id,
                    "desc", q.description == null || q.description.isEmpty() ? "null" : q.description,
                    "trans_id", q.transId == null ? "null" : q.transId));
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No transaction record found.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    private Map<String, Object> contact(Account a, String name) {
        return obj("number", a.mobNum, "name", name, "id", a.id, "image", st.image(a.id));
    }

    private boolean listed(Account a) {
        return a != null && !a.status.equals("Account Deleted");
    }

    /** mobile_data {"contactdata":[{"phonenumber","contactname"}]}: the contacts that have an account. */
    private Object contactsOnApp(Req r) {
        List<Object> rows = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        JsonObject data = new Gson().fromJson(r.p("mobile_data"), JsonObject.class);
        if (data != null && data.has("contactdata")) {
            for (JsonElement e : data.getAsJsonArray("contactdata")) {
                JsonObject c = e.getAsJsonObject();
                Account a = c.has("phonenumber") ? st.byPhone(c.get("phonenumber").getAsString()) : null;
                if (listed(a) && seen.add(a.id)) {
                    String name = c.has("contactname") ? c.get("contactname").getAsString() : "";
                    rows.add(contact(a, name.isEmpty() ? st.name(a.id) : name));
                }
            }
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "None of your contacts is on Chip.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    /** Accounts whose number contains the typed digits, or whose name contains the typed text. */
    private Object searchAccounts(Req r) {
        String text = r.p("mob_num").trim();
        String digits = Store.digits(text);
        List<Object> rows = new ArrayList<>();
        for (Account a : st.data.accounts) {
            boolean hit = digits.isEmpty() ? !text.isEmpty() && st.name(a.id).toLowerCase().contains(text.toLowerCase())
                    : Store.digits(a.mobNum).contains(digits);
            if (hit && listed(a)) {
                rows.add(contact(a, st.name(a.id)));
            }
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No contact found on Chip.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    private Object userIdOfMobile(Req r) {
        Account a = st.byPhone(r.p("mobile_number"));
        if (!listed(a)) {
            return obj("statusCode", "false", "message", "This mobile number is not registered with Chip.");
        }
        List<Object> rows = new ArrayList<>();
        rows.add(obj("id", a.id));
        return obj("statusCode", "true", "data", rows);
    }

    /** The account whose stored QR code value was scanned. */
    private Object mobileOfQrCode(Req r) {
        for (Account a : st.data.accounts) {
            if (listed(a) && a.qrCode.equals(r.p("qr_code").trim())) {
                return obj("statusCode", "true", "data", obj("mob_num", a.mobNum));
            }
        }
        return obj("statusCode", "false", "message", "This QR code does not belong to a Chip account.");
    }

    /** The people the user paid last, newest first, each once. */
    private Object recentPayees(Req r) {
        String me = r.p("user_id");
        Set<String> ids = new LinkedHashSet<>();
        for (Txn t : transactionsOf(me)) {
            if (t.type.equals("Transfer") && me.equals(t.userId)) {
                ids.add(t.receiverId);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (String id : ids) {
            Account a = st.byId(id);
            if (listed(a)) {
                rows.add(obj("mob_num", a.mobNum, "username", st.name(id), "id", id, "profile_image", st.image(id)));
            }
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No recent payments.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    /** The people the user asked for money last, newest first, each once. */
    private Object recentRequested(Req r) {
        String me = r.p("user_id");
        List<MoneyRequest> list = Store.select(st.data.requests, q -> me.equals(q.senderId));
        list.sort(REQ_OLDEST.reversed());
        Set<String> ids = new LinkedHashSet<>();
        for (MoneyRequest q : list) {
            ids.add(q.receiverId);
        }
        List<Object> rows = new ArrayList<>();
        for (String id : ids) {
            Account a = st.byId(id);
            if (listed(a)) {
                rows.add(contact(a, st.name(id)));
            }
        }
        if (rows.isEmpty()) {
            return obj("statusCode", "false", "message", "No recent requests.");
        }
        return obj("statusCode", "true", "data", rows);
    }

    private Object ads() {
        List<Object> rows = new ArrayList<>();
        for (Store.Ad ad : st.data.ads) {
            rows.add(obj("logo_image", ad.logoImage));
        }
        return obj("statusCode", "true", "data", rows);
    }
}
