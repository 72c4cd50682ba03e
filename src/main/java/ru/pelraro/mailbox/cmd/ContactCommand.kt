package ru.pelraro.mailbox.cmd

import ru.pelraro.data.contact.Contact

/** The outcomes of loading one contact from the database. */
sealed class ContactCommand {
    class Success(val result: Contact) : ContactCommand()

    object NotFound : ContactCommand()
}
