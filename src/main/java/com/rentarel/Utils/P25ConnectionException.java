package com.rentarel.Utils;

public class P25ConnectionException   extends Exception {
    private static final long serialVersionUID = 1L;
    private String error= "";
    /**
     * Package-private, so only classes in com.rentarel.Utils can create it.
     */
    P25ConnectionException(String errorMessage) {
        super (errorMessage);
        this.error= errorMessage;
    }
    /**
     * Returns the text passed to super, so it matches getMessage().
     */
    public String getError()
    {
        return this.error;
    }


}
