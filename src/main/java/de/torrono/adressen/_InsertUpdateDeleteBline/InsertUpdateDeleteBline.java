package de.torrono.adressen._InsertUpdateDeleteBline;

import android.content.Context;


/**
 * Adds nothing; all behaviour is inherited from InsertUpdateDeleteBline_V4.
 */
public class InsertUpdateDeleteBline extends InsertUpdateDeleteBline_V4 {

    public InsertUpdateDeleteBline(Context context) {
        super(context);
    }
}
