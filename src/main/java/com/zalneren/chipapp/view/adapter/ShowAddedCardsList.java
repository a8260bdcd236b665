/*
 * Lists saved cards in a payment screen, each row showing the card type, a brand icon and a masked
 * number; one row at a time is selected through pos. The selected row shows its proceed button and
 * check icon, and its bind also updates the hosting EnterCardDetailActivity, so context must be
 * that activity or the cast throws ClassCastException. Proceed turns the stored amount into a
 * total that includes fees and asks for confirmation in a dialog. Accept sends the card details
 * and the base amount to the activity's setAddMoneyApi.
 */
package com.zalneren.chipapp.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.model.ShowCardListModel;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.EnterCardDetailActivity;
import com.zalneren.chipapp.view.adapter.cashout.OnDeleteCardBank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ShowAddedCardsList extends RecyclerView.Adapter<ShowAddedCardsList.MyViewHolder> {

    private List<ShowCardListModel> showCardListModels;
    private Context context;
    private Boolean check = false;
    /**
     * Raw amount text, parsed with Double.parseDouble on each proceed tap, so a non-numeric value
     * throws NumberFormatException at that point.
     */
    private String amount;
    private String cvv, cardType;
    ShowSelect showSelect;
    /**
     * Index of the selected row; starting at 0 means the first card is selected before any tap.
     */
    int pos = 0;
    private int selectedItem = 0;
    OnDeleteCardBank onDeleteCardBank;

    /**
     * Keeps the list, amount and callbacks as given; the list is not copied, so changes to it need
     * a notify call before they show.
     */
    public ShowAddedCardsList(Context context, List<ShowCardListModel> showCardListModels, String amount, ShowSelect showSelect, OnDeleteCardBank onDeleteCardBank) {
        this.showCardListModels = showCardListModels;
        this.context = context;
        this.amount = amount;
        this.showSelect = showSelect;
        this.onDeleteCardBank=onDeleteCardBank;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.show_add_card_list_adapter, null);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ShowCardListModel model = showCardListModels.get(position);
        final String cardId = model.getCard_id();


        final String card = model.getCardNumber();
        // mask all but the last four characters
        String mask = card.replaceAll("\\w(?=\\w{4})", "* ");

        // A 16-digit number keeps its last four digits after twelve "* " pairs. Characters that
        // \\w does not match, such as spaces, break the four-character lookahead.
        holder.cardNo.setText(mask);

        cardType = model.getCardType();
        holder.cardName.setText(model.getCardType());
        setCardImage(cardType, holder);
        // Only row 0, selected, shows the primary label in place of its delete icon.
        holder.mTvPrimary.setVisibility(View.GONE);
        // These defaults are set on every bind because holders are reused; without them a recycled
        // row 0 would carry its label and hidden delete icon to another position.
        holder.imgDelete.setVisibility(View.VISIBLE);

        if (pos == position) {

            // When row 0 is the selection, ShowSelect is called during the bind itself, so it
            // hears of the first card even without a tap, such as on first layout or after
            // setFirstItemSelected.
            if (pos==0){
                showSelect.onClickItem(holder.proceedSelectCard, holder.checkImage,holder.getAdapterPosition());
                holder.mTvPrimary.setVisibility(View.VISIBLE);
                holder.imgDelete.setVisibility(View.GONE);
            }
            holder.proceedSelectCard.setVisibility(View.VISIBLE);
            // Besides the check icon, each bind of the selected row hides the activity's
            // add-card-transfer view, sets its select_credit image to the empty circle and calls
            // setIsVisible(false).
            holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.check_list));
            ((EnterCardDetailActivity)context).getAddCardTransfer().setVisibility(View.GONE);
            ((EnterCardDetailActivity)context).getSelect_credit().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
            ((EnterCardDetailActivity)context).setIsVisible(false);
            check = true;
            holder.itemView.setSelected(true);
        } else {

            holder.proceedSelectCard.setVisibility(View.GONE);
            holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circlee));
            check = false;
        }

        holder.proceedSelectCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // total charged = amount * 1.045 + 1.5, rounded to two decimals
                double amountValue = Double.parseDouble(amount);
                // new BigDecimal(double) keeps the double's exact binary value, so an input ending
                // in a half cent may round down when the double stores it slightly low.
                BigDecimal roundedAmount = new BigDecimal(amountValue).setScale(2, RoundingMode.HALF_UP);
                BigDecimal feeFactor = BigDecimal.valueOf(1.045);
                BigDecimal amountWithPercentFee = roundedAmount.multiply(feeFactor);
                BigDecimal fixedFee = BigDecimal.valueOf(1.5);
                BigDecimal totalWithFees = amountWithPercentFee.add(fixedFee);
                // Trace for amount "33": 33.00 × 1.045 = 34.48500, plus 1.5 gives 35.98500, and
                // HALF_UP gives 35.99. For "100": 104.50000 + 1.5 = 106.00.
                BigDecimal finalAmount = new BigDecimal(String.valueOf(totalWithFees)).setScale(2, RoundingMode.HALF_UP);

                // The dialog gets the total, the unmasked card number, the two-decimal base amount
                // and the row's model.
                setAlertForProceed(String.valueOf(finalAmount), card, String.valueOf(roundedAmount), model);
            }
        });

        holder.selectCardCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time. If it is RecyclerView.NO_POSITION (-1), no row
                // equals pos after the rebind, so every row shows as unselected.
                pos = holder.getAdapterPosition();
                showSelect.onClickItem(holder.proceedSelectCard, holder.checkImage,holder.getAdapterPosition());
                // Rebinding all rows collapses the old selection and, when the new one is row 0,
                // calls showSelect again from the bind.
                notifyDataSetChanged();
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends "0", an empty string, the card id captured at bind time and the position
                // at tap time.
                onDeleteCardBank.onDeleteClick("0","",cardId,holder.getAdapterPosition());
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the row background hides the soft keyboard using the row's window
                // token; flags 0 adds no extra condition to the hide.
                InputMethodManager inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(holder.root.getWindowToken(),
                            0);
                }
            }
        });
    }

    /**
     * Moves the selection back to row 0 and rebinds all rows, which calls showSelect for row 0; an
     * empty list binds nothing.
     */
    public void setFirstItemSelected(){

        setSelectedItem(0);
        notifyDataSetChanged();
    }
    /**
     * Asks the user to confirm the charge. Accept calls the activity only when online, otherwise
     * it shows a toast. The holder name, expiry and address come from the chosen card's model.
     */
    void setAlertForProceed(final String deductedamount, final String cardNumber, final String amount, final ShowCardListModel model)
    {
        new AlertDialog.Builder(context)

                .setTitle("Attention")

                .setMessage("The total amount you will be charged is NAf " + deductedamount)

                .setPositiveButton("Accept", new DialogInterface.OnClickListener()

                {

                    public void onClick(DialogInterface dialog, int which)
                    {

                        // Connectivity is checked when Accept is pressed, not when the dialog
                        // opens.
                        if (Utils.isConnectedToInternet(context)) {


                            // UserID falls back to an empty string when unset. The amount sent
                            // later is the method parameter, which shadows the adapter field, so
                            // it is the two-decimal base: 33.00 for input "33", while the total of
                            // 35.99 appears only in the message.
                            String userId= PrefData.getStringPrefs(context,"UserID","");
                            // getExpDate must not return null, since equals is called on it next.
                            String expiry = model.getExpDate(), expiryMonth = "", expiryYear = "";
                            // A non-empty expiry must contain "/", otherwise separated[1] throws.
                            // Empty or Optional("") values send an empty month and year.
                            if (!expiry.equals("") && !expiry.equals("Optional(\"\")")){
                                // For "12/27" the month is "12" and the year "27"; any parts after
                                // a second "/" are ignored.
                                String[] separated = expiry.split("/");
                                expiryMonth=separated[0];
                                expiryYear=separated[1];
                            }
                            ((EnterCardDetailActivity)context).setAddMoneyApi(userId,amount,cardNumber,model.getCardHolderName(),expiryMonth,expiryYear,model.getCustomer_address());

                        } else {
                            Toast.makeText(context, context.getString(R.string.please_connected), Toast.LENGTH_LONG).show();
                        }

                    }

                })

                .setNegativeButton("Decline", new DialogInterface.OnClickListener()

                {

                    public void onClick(DialogInterface dialog, int which)

                    {

                        dialog.dismiss();

                    }

                })

                .setIcon(android.R.drawable.ic_dialog_alert)

                .show();
    }

    /**
     * Matches the type exactly and case-sensitively. "MASTERO" and "MASTER" both take the maestro
     * image, other values take card_img, and a null type throws NullPointerException.
     */
    private void setCardImage(String cardType, MyViewHolder holder) {


        if (cardType.equals("MASTERCARD")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mastercard));
        } else if (cardType.equals("MASTERO")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_maestro));
        } else if (cardType.equals("DISCOVER")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_discover));
        } else if (cardType.equals("JCB")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_jcb));
        } else if (cardType.equals("AMEX")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_amex));
        } else if (cardType.equals("VISA")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visa));
        } else if (cardType.equals("UNIONPAY")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unionpay));
        } else if (cardType.equals("MASTER")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_maestro));
        } else if (cardType.equals("DINERS_CLUB")) {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diners_club));
        } else {
            holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.card_img));
        }

    }

    @Override
    public int getItemCount() {
        return showCardListModels.size();
    }

    /**
     * Only sets pos; callers must notify the adapter for rows to redraw, as setFirstItemSelected
     * does.
     */
    public void setSelectedItem(int position) {
        this.pos = position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView proceedSelectCard;
        ImageView checkImage;
        LinearLayout selectCardCheck;
        EditText cvv;
        LinearLayout root;
        ImageView cardImage,imgDelete;
        TextView cardName,cardNo,mTvPrimary;

        /**
         * Finds every row view once per inflated row.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cvv = itemView.findViewById(R.id.cvv_edt);
            proceedSelectCard = itemView.findViewById(R.id.proceed_selectcard);
            selectCardCheck = itemView.findViewById(R.id.select_Card_Layout);
            checkImage = itemView.findViewById(R.id.uncheck);
            root = itemView.findViewById(R.id.root_show_list);
            cardImage = itemView.findViewById(R.id.cardImage_carddetail);
            cardName = itemView.findViewById(R.id.cardName_carddetail);
            cardNo = itemView.findViewById(R.id.show_card_no);
            mTvPrimary = itemView.findViewById(R.id.mTvPrimary);
            imgDelete=itemView.findViewById(R.id.img_delete);

        }

        public TextView getProceedSelectCard() {
            return proceedSelectCard;
        }

        /**
         * onBindViewHolder reads the field directly, so replacing it changes which view later
         * binds show and hide.
         */
        public void setProceedSelectCard(TextView proceedSelectCard) {
            this.proceedSelectCard = proceedSelectCard;
        }

        public EditText getCvv() {
            return cvv;
        }

        public void setCvv(EditText cvv) {
            this.cvv = cvv;
        }

        public ImageView getCheckImage() {
            return checkImage;
        }

        public void setCheckImage(ImageView checkImage) {
            this.checkImage = checkImage;
        }

    }


}
