/*
 * Translates a name string into a short three-character code through one exact-match lookup;
 * GSPathManager passes it the simple class names of resumed activities and fragments.
 */
package com.melvabex.gscommoncomponent.path

object ClassCodeMapper {

    fun getCodeFor(clazzName : String) : String {
        // Matching is exact and case-sensitive, so any string not listed, including an empty one,
        // falls through to "000".
        return when(clazzName) {
            "1"-> "QL1"
            "2"-> "SL1"
            "3"-> "TX1"
            "4"-> "SS1"
            "5"-> "ZL1"
            "6"-> "SH1"
            "7"-> "ZJ1"
            "8"-> "TK1"
            "9"-> "TA1"
            "10"-> "LR1"
            "11"-> "WD1"
            "12"-> "JZ1"
            "13"-> "JZ2"
            "14"-> "JZ3"
            "15"-> "JZ4"
            "16"-> "JZ5"
            "17"-> "GI1"
            "18"-> "QB1"
            "19"-> "SZ1"
            "20"-> "RW1"
            "21"-> "JS1"
            "22"-> "ZR1"
            "23"-> "MR1"
            "24"-> "JZ2"
            "GSGameFragment"-> "SY1"
            "MsgCenterFragment"-> "MS1"
            "GSUserFragment"-> "ME1"
            else->"000"
        }
    }
}
