package app.helpdesk

import app.helpdesk.question.HelpDeskAction

// Carries out an answer's button action (AnswerActivity).
interface HelpDeskQuestionRepository {
    fun performAction(action: HelpDeskAction)
}
