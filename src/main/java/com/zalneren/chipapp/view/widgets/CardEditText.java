package com.zalneren.chipapp.view.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.braintreepayments.cardform.utils.CardType;

/**
 * Card number field that works out the card type (Visa, Mastercard...) from the number's prefix
 * as the user types.
 */
public class CardEditText extends AppCompatEditText {
    private CardType cardType = CardType.EMPTY;
    private OnCardTypeChangedListener onCardTypeChangedListener;

    public interface OnCardTypeChangedListener {
        void onCardTypeChanged(CardType cardType);
    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCardType(editable.toString().replace(" ", ""));
            }
        });
    }

    public void setOnCardTypeChangedListener(OnCardTypeChangedListener onCardTypeChangedListener) {
        this.onCardTypeChangedListener = onCardTypeChangedListener;
    }

    /**
     * The type's name, e.g. "VISA"; "UNKNOWN" when no card type matches the number and "EMPTY"
     * when nothing is typed.
     */
    public String getCardType() {
        return cardType.name();
    }

    private void updateCardType(String cardNumber) {
        CardType type = CardType.forCardNumber(cardNumber);
        if (type != cardType) {
            cardType = type;
            if (onCardTypeChangedListener != null) {
                onCardTypeChangedListener.onCardTypeChanged(type);
            }
        }
    }
}
