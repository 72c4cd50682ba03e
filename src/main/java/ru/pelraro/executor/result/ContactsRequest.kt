package ru.pelraro.executor.result

import kotlinx.coroutines.Deferred
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * A request under way: its [future] result and the [command] name it runs under.
 */
class ContactsRequest<T>(val future: Deferred<CommandStatus<T>>, val command: String)
