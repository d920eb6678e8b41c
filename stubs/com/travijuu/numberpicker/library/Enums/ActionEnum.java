// Stand-in for the number picker library's ActionEnum (com.travijuu.numberpicker, not served by
// any reachable registry): which button changed the value.
package com.travijuu.numberpicker.library.Enums;

public enum ActionEnum {
    INCREMENT,
    DECREMENT
}
