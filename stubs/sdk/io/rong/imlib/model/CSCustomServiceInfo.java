/* Stand-in for the io.rong IM SDK (not served by any registry): what the customer-service chat
 * is told about the user (here only the nickname). */
package io.rong.imlib.model;

public class CSCustomServiceInfo {

    private final String nickName;

    private CSCustomServiceInfo(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public static class Builder {
        private String nickName;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(nickName);
        }
    }
}
