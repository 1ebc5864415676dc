/*
 * Formats numbers as grouped amounts and currency-prefixed prices using the default locale's
 * separators, and masks a bank account to its last four characters.
 */
package me.obviza.studios.library.commons

import java.text.NumberFormat
import java.util.Locale

/**
 * default currency symbol
 */
const val DEFAULT_CURRENCY = "฿"

/***
 * Format with '#,###,###,###,###' format
 */
fun Number.toFormatAmount(): String {
    // The separators follow `Locale.getDefault()`, so 1234.5 prints as "1,234.5" in English but
    // "1.234,5" in German.
    return NumberFormat.getNumberInstance(Locale.getDefault()).format(this)
}

/***
 * Format with '#,###,###,###,###.00' format
 */
fun Number.toFormatDecimalAmount(): String {
    val formatter = NumberFormat.getNumberInstance(Locale.getDefault())
    // Setting both limits to 2 gives exactly two digits, so 5 becomes "5.00" and 1234.567 becomes
    // "1,234.57" in English.
    formatter.minimumFractionDigits = 2
    formatter.maximumFractionDigits = 2
    return formatter.format(this)
}

/***
 * Get '฿1,223,441' format
 */
fun Number.toDisplayPrize(): String {
    return "$DEFAULT_CURRENCY${this.toFormatAmount()}"
}

/***
 * Get '฿XX,XXX,XXX.00' format
 */
fun Number.toDisplayDecimalPrize(): String {
    return "$DEFAULT_CURRENCY${this.toFormatDecimalAmount()}"
}

/**
 * example Bank *1643
 */
fun formatDisplayBank(bankName: String, accountNumber: String): String {
    val accountLast4 = accountNumber.let {
        val length = it.length
        // Accounts of four characters or fewer are shown whole, so "12" gives "Bank *12", while
        // "0012341643" gives "Bank *1643".
        val startIndex = if (length > 4) length - 4 else 0
        it.substring(startIndex, length)
    }
    return "$bankName *$accountLast4"
}
