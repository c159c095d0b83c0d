// Stand-in for the Easemob chat SDK's checked exception (a failed call, a missing message attribute).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
