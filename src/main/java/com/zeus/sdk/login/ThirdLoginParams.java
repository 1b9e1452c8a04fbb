package com.zeus.sdk.login;

/**
 * A third-party account: its platform type, id and nick name.
 */
public class ThirdLoginParams {
    public String type;
    public String thirdId;
    public String nickName;

    /**
     * Leaves every field null; callers set the public fields directly.
     */
    public ThirdLoginParams() {
    }

    public ThirdLoginParams(String type, String thirdId, String nickName) {
        this.type = type;
        this.thirdId = thirdId;
        this.nickName = nickName;
    }
}
