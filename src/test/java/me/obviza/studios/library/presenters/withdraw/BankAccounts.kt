package me.obviza.studios.library.presenters.withdraw

/** Two bank accounts of the signed-in user, as the stand-in server stores them. */
const val KBANK = """{"account_id":"ba1","account_name":"Jane Doe","account_number":"1234567890","bank_name":"Kasikornbank","national_number":"1100700000001"}"""
const val SCB = """{"account_id":"ba2","account_name":"Jane Doe","account_number":"5550001111","bank_name":"Siam Commercial Bank","national_number":"1100700000001"}"""
