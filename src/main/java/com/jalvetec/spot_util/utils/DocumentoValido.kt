/*
 * Static checks on digit strings and dates. unmask strips dots, dashes, slashes, parentheses,
 * spaces and commas, so masked input should pass through it before the length tests in isValidSsn
 * and isValidTin. Both of those compute two mod-11 check digits with the shared calculate helper
 * and compare them with the last two characters. validaData tests a strict MM/dd/yyyy parse.
 */
package com.jalvetec.spot_util.utils

import java.text.SimpleDateFormat

class DocumentoValido {
    companion object {
        fun unmask(s: String): String {
            var stringReturn = s
            stringReturn = stringReturn.replace("[.]".toRegex(), "")
            stringReturn = stringReturn.replace("[-]".toRegex(), "")
            stringReturn = stringReturn.replace("[/]".toRegex(), "")
            stringReturn = stringReturn.replace("[(]".toRegex(), "")
            stringReturn = stringReturn.replace("[)]".toRegex(), "")
            stringReturn = stringReturn.replace(" ".toRegex(), "")
            stringReturn = stringReturn.replace(",".toRegex(), "")
            return stringReturn
        }

        /**
         * Weights line up with the right end of the array, so the last digit always takes the last
         * weight; a 9-digit string uses weights 10..2 of the 10-entry array and a 10-digit one
         * uses 11..2. A remainder of 0 or 1 gives 11 or 10, which both become 0. A non-digit
         * character makes parseInt throw NumberFormatException.
         */
        @Throws(Exception::class)
        private fun calculate(
            str: String?,
            weight: IntArray,
        ): Int {
            var sum = 0
            var i = str!!.length - 1
            var digit: Int
            while (i >= 0) {
                digit = Integer.parseInt(str.substring(i, i + 1))
                sum += digit * weight[weight.size - str.length + i]
                i--
            }
            sum = 11 - sum % 11
            return if (sum > 9) 0 else sum
        }

        @Throws(Exception::class)
        fun isValidSsn(ssn: String?): Boolean {
            // Rejects null, any length other than 11 and strings made of one repeated character,
            // such as eleven '1's.
            if (ssn == null || ssn.length != 11 || ssn.matches(((ssn[0]).toString() + "{11}").toRegex())) return false
            val w = intArrayOf(11, 10, 9, 8, 7, 6, 5, 4, 3, 2)
            val r10: Int = calculate(ssn.substring(0, 9), w)
            // The second digit covers the first nine digits plus the first check digit, so it uses
            // all ten weights.
            val r11: Int = calculate(ssn.substring(0, 9) + r10, w)
            return ssn == ssn.substring(0, 9) + r10 + r11
        }

        @Throws(Exception::class)
        fun isValidTin(tin: String?): Boolean {
            // Same scheme for 14 digits: 12 base digits, then two check digits from right-aligned
            // weights.
            if (tin == null || tin.length != 14 || tin.matches(((tin[0]).toString() + "{14}").toRegex())) return false
            val w = intArrayOf(6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2)
            val r10: Int = calculate(tin.substring(0, 12), w)
            val r11: Int = calculate(tin.substring(0, 12) + r10, w)
            return tin == tin.substring(0, 12) + r10 + r11
        }

        @Throws(Exception::class)
        fun validaData(data: String): Boolean {
            val sdf = SimpleDateFormat("MM/dd/yyyy")
            // Non-lenient parsing makes out-of-range fields fail, so 02/30/2020 returns false
            // instead of rolling over into March.
            sdf.isLenient = false

            try {
                sdf.parse(data)
            } catch (e: java.lang.Exception) {
                return false
            }
            return true
        }
    }
}
