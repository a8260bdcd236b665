// Stand-in for the app's wallet API server: its in-memory state (accounts, transactions, requests,
// cards, bank accounts, cash-outs, the bank list, the ads, sent mail), first read from stubs/seed.json.
package com.zalneren.chipapp.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * All state of the stand-in server. The server calls it while holding this object's lock; the
 * public methods below are the read access for tests and take the same lock.
 */
public class Store {

    public static class Account {
        public String id, mobNum, countryCode, password, email, username, lastName, roleId;
        public String dob, idNum, idType, compRegNum, taxId, qrCode;
        /** App PIN and merchant PIN; null while not set. */
        public String pin, merchantPin;
        public BigDecimal balance;
        /** "Active", "Hold" or "Account Deleted". */
        public String status;
        public String profileImage, identityImg, headshotImg, deviceToken;
        /** Completed payments the user has seen (Transaction/postUserCompletePaymentCount). */
        public int seenCompleted;
    }

    /** A completed wallet movement: Transfer (user_id pays receiver_id), Topup, Refund, Direct_*. */
    public static class Txn {
        public String id, transId, userId, receiverId, type, status, created, description;
        public BigDecimal amount, commissionAmount;
    }

    /** senderId asks receiverId for money. status "0" pending, "1" paid, "2" declined, "3" cancelled. */
    public static class MoneyRequest {
        public String id, senderId, receiverId, description, status, created, transId;
        public BigDecimal amount;
    }

    public static class Card {
        public String cardId, userId, cardNumber, nameOnCard, cardType, expDate, status;
        public String customerName, customerMobile, customerAddress;
    }

    public static class BankAccount {
        public String id, userId, bankName, accountNum, routNum, address;
    }

    /** medium "Bank" or "CreditCard"; status "Pending" until the bank or card side confirms. */
    public static class CashOut {
        public String transId, userId, medium, status, bankNumber, cardNumber, cardId, created;
        public String failedReason, returnStatus;
        public BigDecimal amount, actualAmount, fee;
    }

    public static class Bank {
        public String id, name, url;
    }

    public static class Ad {
        public String logoImage;
    }

    /** What user/registerRelian was sent. */
    public static class Registration {
        public String username, lastname, countryCode, dob;
    }

    public static class Mail {
        public final String to, subject, body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    /** Shape of stubs/seed.json. */
    static class Seed {
        List<Account> accounts = new ArrayList<>();
        List<Txn> transactions = new ArrayList<>();
        List<MoneyRequest> requests = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
        List<BankAccount> bankAccounts = new ArrayList<>();
        List<CashOut> cashOuts = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
    }

    private final Path seedFile;
    Seed data;
    final List<Registration> registrations = new ArrayList<>();
    final List<Mail> outbox = new ArrayList<>();
    /** Stored images by file name: profile images, uploaded identity images and the ads' images. */
    final Map<String, byte[]> files = new HashMap<>();
    /** One-time password-reset codes by account id, and the accounts whose code was matched. */
    final Map<String, String> resetCodes = new HashMap<>();
    final Set<String> resetVerified = new HashSet<>();
    private int seq;

    Store(Path seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    /** Re-reads the seed file and drops everything done since. */
    public synchronized void reset() {
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seedFile, e);
        }
        registrations.clear();
        outbox.clear();
        files.clear();
        // Each ad's image is a placeholder file beside the seed, in ads/.
        for (Ad ad : data.ads) {
            try {
                files.put(ad.logoImage, Files.readAllBytes(seedFile.resolveSibling("ads").resolve(ad.logoImage)));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read ad image " + ad.logoImage, e);
            }
        }
        resetCodes.clear();
        resetVerified.clear();
        seq = 1000;
    }

    // ---- read access for tests ----

    public synchronized Account account(String mobile) {
        return byMobile(mobile);
    }

    public synchronized String balance(String mobile) {
        return money(byMobile(mobile).balance);
    }

    public synchronized List<Txn> transactions(String mobile) {
        String id = byMobile(mobile).id;
        return select(data.transactions, t -> id.equals(t.userId) || id.equals(t.receiverId));
    }

    public synchronized List<MoneyRequest> requests(String mobile) {
        String id = byMobile(mobile).id;
        return select(data.requests, q -> id.equals(q.senderId) || id.equals(q.receiverId));
    }

    public synchronized List<Card> cards(String mobile) {
        String id = byMobile(mobile).id;
        return select(data.cards, c -> id.equals(c.userId));
    }

    public synchronized List<BankAccount> bankAccounts(String mobile) {
        String id = byMobile(mobile).id;
        return select(data.bankAccounts, b -> id.equals(b.userId));
    }

    public synchronized List<CashOut> cashOuts(String mobile) {
        String id = byMobile(mobile).id;
        return select(data.cashOuts, c -> id.equals(c.userId));
    }

    public synchronized List<Bank> banks() {
        return new ArrayList<>(data.banks);
    }

    public synchronized List<Registration> registrations() {
        return new ArrayList<>(registrations);
    }

    /** A stored image by the file name the server handed out, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    synchronized List<Mail> sentMail() {
        return new ArrayList<>(outbox);
    }

    // ---- lookups and helpers for the handlers ----

    Account byId(String id) {
        for (Account a : data.accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Mobile numbers match on their digits, so "+599 700-1234" finds "+5997001234". */
    Account byMobile(String mobile) {
        String d = digits(mobile);
        for (Account a : data.accounts) {
            if (!d.isEmpty() && digits(a.mobNum).equals(d)) {
                return a;
            }
        }
        return null;
    }

    /** A number as typed or stored in a phone book: full, or the local part without country code. */
    Account byPhone(String phone) {
        String d = digits(phone);
        Account a = byMobile(phone);
        if (a == null && d.length() >= 7) {
            for (Account b : data.accounts) {
                if (digits(b.mobNum).endsWith(d)) {
                    return b;
                }
            }
        }
        return a;
    }

    Account byEmail(String email) {
        for (Account a : data.accounts) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    Txn txn(String id) {
        for (Txn t : data.transactions) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    MoneyRequest request(String id) {
        for (MoneyRequest q : data.requests) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        return null;
    }

    /** Name shown for an account: first name, then last name when there is one. */
    String name(String accountId) {
        Account a = byId(accountId);
        if (a == null) {
            return "null";
        }
        return a.lastName == null || a.lastName.isEmpty() ? a.username : a.username + " " + a.lastName;
    }

    /** Profile image file name, or the text "null" that the lists compare against. */
    String image(String accountId) {
        Account a = byId(accountId);
        return a == null || a.profileImage == null ? "null" : a.profileImage;
    }

    String mobile(String accountId) {
        Account a = byId(accountId);
        return a == null ? "null" : a.mobNum;
    }

    String nextTransId() {
        return "TXN" + (++seq);
    }

    int nextSeq() {
        return ++seq;
    }

    static <T> String nextId(List<T> list, java.util.function.Function<T, String> id) {
        int max = 0;
        for (T t : list) {
            max = Math.max(max, Integer.parseInt(id.apply(t)));
        }
        return String.valueOf(max + 1);
    }

    static <T> List<T> select(List<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** An amount as the app sends it ("12.50", "25", "20.0", "1,250.00"); null when not a number. */
    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.replace(",", "").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(BigDecimal v) {
        return v == null ? "null" : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Date and time as the lists split them: "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
